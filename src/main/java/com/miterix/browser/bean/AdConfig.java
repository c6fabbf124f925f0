package com.miterix.browser.bean;

/**
 * The ad configuration stored as JSON under "ad_info_content":
 * {"adJsMapList":[{"adJsDomain":"...","adJsUrl":"..."}]}.
 */
public class AdConfig {

    private AdConfigJsItem[] adJsMapList;

    public AdConfigJsItem[] getAdJsMapList() {
        return adJsMapList;
    }

    public void setAdJsMapList(AdConfigJsItem[] adJsMapList) {
        this.adJsMapList = adJsMapList;
    }
}
