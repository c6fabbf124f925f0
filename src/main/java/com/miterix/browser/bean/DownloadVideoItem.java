package com.miterix.browser.bean;

/**
 * A video found on the page of a tab, offered for download. Two items with the same url are
 * equal, so a video found twice is listed once. A url of "prohibit" marks a page whose videos may
 * not be downloaded. A length of zero or less means the size is unknown.
 */
public class DownloadVideoItem {

    private String url;
    private String imageUrl;
    private String fileName;
    private String type;
    private String disposition;
    private long length;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDisposition() {
        return disposition;
    }

    public void setDisposition(String disposition) {
        this.disposition = disposition;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadVideoItem)) {
            return false;
        }
        String otherUrl = ((DownloadVideoItem) o).url;
        return url == null ? otherUrl == null : url.equals(otherUrl);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
