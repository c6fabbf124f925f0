package com.miterix.browser.webcore.model;

import java.util.List;

/**
 * Extra request headers sent with a page load whose host contains the rule's host. Read from the
 * remote config entry "extra_webview_headers", a JSON array of {host, headers: [{name, value}]}.
 */
public class HeaderRule {

    private String host;
    private List<Header> headers;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void setHeaders(List<Header> headers) {
        this.headers = headers;
    }

    /**
     * One header name and its value.
     */
    public static class Header {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
