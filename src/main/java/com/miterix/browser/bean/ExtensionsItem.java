/*
 * Plain holder with no ORM annotations, so this class never stores it directly. Setters fill every
 * field, but only name, destination, iconUrl and iconBytes can be read back.
 */
package com.miterix.browser.bean;

/**
 * A site offered on the add-shortcut pages, from the recommendations or the bookmarks. status is
 * 1 when the destination is already a shortcut, 0 otherwise.
 */
public class ExtensionsItem {

    private String name;
    private String destination;
    private String iconUrl;
    /**
     * Raw bytes of the icon image, held separately from the remote iconUrl.
     */
    private byte[] iconBytes;
    private String snapshotId;
    private long createAt;
    /**
     * Accepts any int; this class does not enforce the 0 or 1 rule.
     */
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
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

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
