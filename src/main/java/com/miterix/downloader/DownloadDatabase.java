/*
 * Stores download tasks in one SQLite table so that DownloadManager can rebuild its task map after
 * the process restarts. toValues turns a bean into a row's columns, and loadAll turns the rows
 * back into beans in id order. The current_bytes column holds the bean's resume offset, not its
 * live downloaded size, so a reloaded bean starts both counters at the point its last saved status
 * change recorded. Every call runs on the caller's thread against the helper's shared database.
 */
package com.miterix.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's own SQLite store of download tasks, so they outlive the process.
 */
class DownloadDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "miterix_downloads.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "downloads";

    DownloadDatabase(Context context) {
        // Passing null as the cursor factory gives the default cursors; the file is only created
        // or opened on the first getWritableDatabase or getReadableDatabase call.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite runs onCreate only when the database file does not exist yet. AUTOINCREMENT keeps
        // the ids of deleted rows from being handed out again, and these ids are the task ids that
        // DownloadManager keys its maps by.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "url TEXT, "
                + "file_name TEXT, "
                + "file_path TEXT, "
                + "mime_type TEXT, "
                + "user_agent TEXT, "
                + "etag TEXT, "
                + "total_size INTEGER, "
                + "current_bytes INTEGER, "
                + "status INTEGER, "
                + "create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the new row's id, -1 on failure
     */
    int insert(DownloadBean bean) {
        // SQLiteDatabase.insert returns a long row id, which is narrowed here to the int that task
        // ids use.
        return (int) getWritableDatabase().insert(TABLE, null, toValues(bean));
    }

    void update(DownloadBean bean) {
        // Rewrites every column that toValues fills for the row with the bean's id. If that row is
        // gone, the call changes zero rows and raises no error.
        getWritableDatabase().update(TABLE, toValues(bean), "_id = ?",
                new String[]{String.valueOf(bean.getId())});
    }

    void delete(int id) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    List<DownloadBean> loadAll() {
        List<DownloadBean> list = new ArrayList<>();
        // Sorting by _id returns rows in the order they were inserted, and DownloadManager's
        // LinkedHashMap keeps that order.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                DownloadBean bean = new DownloadBean();
                bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                bean.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
                bean.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));
                bean.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_path")));
                bean.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
                bean.setUserAgent(cursor.getString(cursor.getColumnIndexOrThrow("user_agent")));
                bean.setEtag(cursor.getString(cursor.getColumnIndexOrThrow("etag")));
                bean.setTotalSize(cursor.getLong(cursor.getColumnIndexOrThrow("total_size")));
                long currentBytes = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
                // Both counters start from the stored offset, so the progress a screen shows after
                // a reload matches the point where DownloadTask sends its next Range request.
                bean.setDownloadedSize(currentBytes);
                bean.setResumeOffset(currentBytes);
                bean.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                bean.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("create_time")));
                list.add(bean);
            }
        } finally {
            // The cursor is closed even when getColumnIndexOrThrow throws because a column is
            // missing.
            cursor.close();
        }
        return list;
    }

    /**
     * _id is left out, so insert gets a fresh id and update leaves the row's id unchanged.
     */
    private static ContentValues toValues(DownloadBean bean) {
        ContentValues values = new ContentValues();
        values.put("url", bean.getUrl());
        values.put("file_name", bean.getFileName());
        values.put("file_path", bean.getFilePath());
        values.put("mime_type", bean.getMimeType());
        values.put("user_agent", bean.getUserAgent());
        values.put("etag", bean.getEtag());
        values.put("total_size", bean.getTotalSize());
        // changeStatus makes the resume offset equal to the downloaded size just before it saves.
        // A write from renameTask therefore keeps the bytes recorded at the last status change,
        // not the live count.
        values.put("current_bytes", bean.getResumeOffset());
        values.put("status", bean.getStatus());
        values.put("create_time", bean.getCreateTime());
        return values;
    }
}
