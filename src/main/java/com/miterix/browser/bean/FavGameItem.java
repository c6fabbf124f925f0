package com.miterix.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A favourite game, as a table of the sync backup. No screen stores one, so the table stays empty.
 */
@DatabaseTable(tableName = "fav_game")
public class FavGameItem {

    @DatabaseField(generatedId = true)
    private int id;
}
