/*
 * Maps a history-table row through ORMLite: a generated id, the page URL, the title and icon bytes
 * of the last visit, the owning user, the last-visit time and a visit counter. Nothing here merges
 * rows or counts visits, so code that records a visit must update createAt and visits together.
 */
package com.miterix.browser.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.miterix.browser.config.AppConstants;

/**
 * A visited page of one user: one row per URL, holding the last visit's title, icon and time and
 * the number of visits.
 */
@DatabaseTable(tableName = "history")
public class HistoryItem {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String url;

    @DatabaseField
    private String title;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] iconBytes;

    /**
     * Copied from the current user when the object is built, so an item created while the
     * privacy-space user is active belongs to that user unless setUserName changes it.
     */
    @DatabaseField
    private String userName = AppConstants.userName;

    /** Time of the last visit. */
    @DatabaseField
    private long createAt;

    @DatabaseField
    private int visits;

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

    public int getVisits() {
        return visits;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }
}
