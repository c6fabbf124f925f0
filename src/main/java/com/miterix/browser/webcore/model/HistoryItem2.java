package com.miterix.browser.webcore.model;

import android.graphics.Bitmap;

/**
 * One entry of a web view's back-forward history. A pending entry is one the engine is still
 * navigating to, so its page callbacks are still to come.
 */
public class HistoryItem2 {

    private final String url;
    private final String title;
    private final String originalUrl;
    private final Bitmap favicon;
    private boolean pending = false;

    public HistoryItem2(String url, String title, String originalUrl, Bitmap favicon) {
        this.url = url;
        this.title = title;
        this.originalUrl = originalUrl;
        this.favicon = favicon;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
