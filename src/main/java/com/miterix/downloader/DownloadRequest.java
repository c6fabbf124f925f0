package com.miterix.downloader;

import java.io.File;

/**
 * A download the browser asks for: the url, the file to write, its mime type and user agent, and
 * the listener that confirms it and hears about the task it becomes.
 */
public class DownloadRequest {

    private final String url;
    private String filePath;
    private String fileName;
    private String mimeType;
    private String userAgent;
    private DownloadListCallback downloadListener;
    private boolean fileExists;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * @return the absolute path of the file to write
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * @return the name set for the task, else the last part of the file path
     */
    public String getFileName() {
        if (fileName == null && filePath != null) {
            return new File(filePath).getName();
        }
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    DownloadListCallback getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListCallback downloadListener) {
        this.downloadListener = downloadListener;
    }

    boolean isFileExists() {
        return fileExists;
    }

    /**
     * Set once the user has agreed to download over a file that already exists.
     */
    public void setFileExists(boolean fileExists) {
        this.fileExists = fileExists;
    }
}
