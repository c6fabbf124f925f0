package com.miterix.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A text typed into the search box. The list shows content, or customUrl when content is empty.
 */
@DatabaseTable(tableName = "input_recent")
public class InputRecentItem {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String content;

    @DatabaseField
    private String customUrl;

    /** Time of the last input, newest first in the list. */
    @DatabaseField
    private long createAt;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }
}
