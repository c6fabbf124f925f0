package com.miterix.browser.webcore;

/**
 * The arguments of a loadDataWithBaseURL call kept until the web core has loaded its first page.
 */
class PendingLoadData {

    final String baseUrl;
    final String data;
    final String mimeType;
    final String encoding;
    final String historyUrl;

    PendingLoadData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        this.baseUrl = baseUrl;
        this.data = data;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.historyUrl = historyUrl;
    }
}
