/*
 * Holds the parsed redirect list, which is null until it is set.
 */
package com.galnovan.bean;

import java.util.List;

/**
 * The redirect list: {"dummyLinkMapList":[{"url":"...","skipUrl":"..."}]}.
 */
public class ResultRedirectShortcutUrl {

    private List<RedirectShortcutUrlInfo> dummyLinkMapList;

    public List<RedirectShortcutUrlInfo> getDummyLinkMapList() {
        return dummyLinkMapList;
    }

    public void setDummyLinkMapList(List<RedirectShortcutUrlInfo> dummyLinkMapList) {
        this.dummyLinkMapList = dummyLinkMapList;
    }
}
