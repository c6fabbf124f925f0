package com.miterix.browser.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Where playback of a YouTube video stopped, in milliseconds.
 */
@DatabaseTable(tableName = "youtube_play")
public class YoutubePlayItem {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String videoId;

    @DatabaseField
    private long position;
}
