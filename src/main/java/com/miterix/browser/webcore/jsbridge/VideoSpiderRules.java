package com.miterix.browser.webcore.jsbridge;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The smallest size, in KB, of a video JsBridge offers for download: a default, and per-site rules
 * whose URL pattern must match the whole page URL. Read from the remote config entry
 * "js_video_spider_rules": {"custom": [{"domain": regex, "limit": KB}], "default": KB}.
 */
public class VideoSpiderRules {

    private long minLength;
    private List<SpiderRule> rules;

    public long getMinLength() {
        return minLength;
    }

    @JSONField(name = "default")
    public void setMinLength(long minLength) {
        this.minLength = minLength;
    }

    public List<SpiderRule> getRules() {
        return rules;
    }

    @JSONField(name = "custom")
    public void setRules(List<SpiderRule> rules) {
        this.rules = rules;
    }

    /**
     * The smallest video size, in KB, on pages whose URL matches urlRegex.
     */
    public static class SpiderRule {

        private String urlRegex;
        private long minLength;

        public String getUrlRegex() {
            return urlRegex;
        }

        @JSONField(name = "domain")
        public void setUrlRegex(String urlRegex) {
            this.urlRegex = urlRegex;
        }

        public long getMinLength() {
            return minLength;
        }

        @JSONField(name = "limit")
        public void setMinLength(long minLength) {
            this.minLength = minLength;
        }
    }
}
