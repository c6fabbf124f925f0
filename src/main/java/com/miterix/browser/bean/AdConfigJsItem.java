package com.miterix.browser.bean;

/**
 * The script injected into pages whose URL matches adJsDomain, a regular expression or several
 * separated by commas.
 */
public class AdConfigJsItem {

    private String adJsDomain;
    private String adJsUrl;

    public String getAdJsDomain() {
        return adJsDomain;
    }

    public void setAdJsDomain(String adJsDomain) {
        this.adJsDomain = adJsDomain;
    }

    public String getAdJsUrl() {
        return adJsUrl;
    }

    public void setAdJsUrl(String adJsUrl) {
        this.adJsUrl = adJsUrl;
    }
}
