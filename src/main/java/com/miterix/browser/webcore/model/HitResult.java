package com.miterix.browser.webcore.model;

/**
 * What a long press on the page hit: the type numbers of WebView.HitTestResult (0 unknown, 1 anchor,
 * 2 phone, 3 geo, 4 email, 5 image, 6 image anchor, 7 source anchor, 8 source image anchor, 9 edit
 * text) and the hit's extra, the link or image URL.
 */
public class HitResult {

    private final int type;
    private final String extra;

    public HitResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
