package com.galnovan.bean;

/**
 * A site address and the address to open instead of it.
 */
public class RedirectShortcutUrlInfo {

    private String url;
    private String skipUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }
}
