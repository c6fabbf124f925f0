package com.miterix.browser.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.miterix.browser.config.AppConstants;

import java.io.Serializable;

/**
 * A bookmark of one user. Serializable because BookmarkModifyActivity passes it in an Intent. A
 * new item belongs to the user current at creation until setUserName says otherwise.
 */
@DatabaseTable(tableName = "bookmark")
public class BookmarkItem implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] iconBytes;

    @DatabaseField
    private String userName = AppConstants.userName;

    /** Lists are ordered by this value, newest first. */
    @DatabaseField
    private long createAt;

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

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }
}
