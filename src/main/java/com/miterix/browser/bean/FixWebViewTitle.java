package com.miterix.browser.bean;

/**
 * A tab title for pages whose URL matches the regular expression url, from the remote config
 * "fix_webview_titles": [{"url":"...","title":"..."}].
 */
public class FixWebViewTitle {

    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
