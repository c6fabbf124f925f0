/*
 * A plain holder for one recommended site with four text fields, each null until its setter runs.
 * Nothing is checked, so a name or address may be missing or empty.
 */
package com.galnovan.bean;

/**
 * A recommended home-page site from the server list cached under "extensionsCache".
 */
public class ShortcutRecommend {

    private String name;
    private String destination;
    private String iconUrl;
    private String snapshotId;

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

    public String getSnapshotId() {
        return snapshotId;
    }

    public void setSnapshotId(String snapshotId) {
        this.snapshotId = snapshotId;
    }
}
