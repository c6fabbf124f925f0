/*
 * Maps one browser_user row through ORMLite: a generated integer id and the user's name, which is
 * set but never read back here.
 */
package com.miterix.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A privacy-space user, known by name only.
 */
@DatabaseTable(tableName = "browser_user")
public class BrowserUserItem {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String userName;

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
