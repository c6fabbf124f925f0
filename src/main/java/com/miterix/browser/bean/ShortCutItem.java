package com.miterix.browser.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.miterix.browser.config.AppConstants;

/**
 * A home-page shortcut of one user. fillColor is -1 for a real icon, otherwise the colour the
 * generated icon was drawn with. A new item belongs to the user current at creation until
 * setUserName says otherwise.
 */
@DatabaseTable(tableName = "shortcut")
public class ShortCutItem {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField
    private String iconUrl;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] iconBytes;

    @DatabaseField
    private int fillColor;

    /** Position on the home page, ascending. */
    @DatabaseField
    private int index;

    @DatabaseField
    private String userName = AppConstants.userName;

    public int getId() {
        return id;
    }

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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
