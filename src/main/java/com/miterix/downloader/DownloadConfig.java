package com.miterix.downloader;

import java.io.File;

/**
 * Settings of the download library: the folder files go to, how many tasks run at once, whether
 * a broken transfer is retried, and debug logging.
 */
public class DownloadConfig {

    private String downloadPath;
    private int taskNum;
    private final boolean autoRetry;
    private final boolean debug;

    private DownloadConfig(Builder builder) {
        downloadPath = builder.downloadDir.getAbsolutePath();
        taskNum = builder.taskNum;
        autoRetry = builder.autoRetry;
        debug = builder.debug;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * The library has no Wi-Fi only mode: every available network counts.
     */
    public boolean isWifiOnly() {
        return false;
    }

    int getTaskNum() {
        return taskNum;
    }

    void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    boolean isAutoRetry() {
        return autoRetry;
    }

    boolean isDebug() {
        return debug;
    }

    /**
     * Builds a DownloadConfig for DownloadManager.init.
     */
    public static class Builder {
        private File downloadDir;
        private int taskNum = 1;
        private boolean autoRetry;
        private boolean debug;

        public Builder setDownloadDir(File downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        public Builder setTaskNum(int taskNum) {
            this.taskNum = taskNum;
            return this;
        }

        public Builder setAutoRetry(boolean autoRetry) {
            this.autoRetry = autoRetry;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
