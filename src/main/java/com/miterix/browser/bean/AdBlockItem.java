package com.miterix.browser.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One element the user blocked on a site: the site's host, the blocked link or image URL
 * (eventName), the time, the type ("1" for a download link, "0" otherwise) and the site icon.
 */
@DatabaseTable(tableName = "ad_block")
public class AdBlockItem {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String hostName;

    @DatabaseField
    private String eventName;

    @DatabaseField
    private long time;

    @DatabaseField
    private String type;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] iconBytes;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public byte[] getIconBytes() {
        return iconBytes;
    }

    public void setIconBytes(byte[] iconBytes) {
        this.iconBytes = iconBytes;
    }
}
