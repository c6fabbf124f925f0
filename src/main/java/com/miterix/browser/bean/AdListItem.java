package com.miterix.browser.bean;

/**
 * One row of the ad-block list: a host, how many elements are blocked on it and its icon.
 */
public class AdListItem {

    private String adHostName;
    private int adCount;
    private byte[] iconBytes;

    public AdListItem(String adHostName, byte[] iconBytes) {
        this.adHostName = adHostName;
        this.iconBytes = iconBytes;
    }

    public String getAdHostName() {
        return adHostName;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }
}
