/*
 * Opens the SQLite file "sync_cache.db" at schema version 1 through an OrmLite helper that is
 * built lazily and shared as one instance. When the file is first created, onCreate makes one
 * table for each of the seven bean classes. onUpgrade leaves the schema as it is.
 */
package com.miterix.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.bean.FavGameItem;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.bean.SyncSettingItem;
import com.belbefen.utils.LogUtils;

/**
 * The sync backup database "sync_cache.db": a copy of the browser tables and the settings, which
 * SyncActivity fills and uploads as one file.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * volatile makes a thread that sees a non-null instance also see it fully built, which the
	 * double-checked locking in getHelper relies on.
	 */
	private static volatile DatabaseHelper instance = null;

	public static DatabaseHelper getHelper() {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				// The second check, inside the lock, keeps two threads that both saw null from
				// each building a helper.
				if (instance == null) {
					instance = new DatabaseHelper(BrowserApp.getAppContext());
				}
			}
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		// A null cursor factory means the default cursors; the 1 is the version the platform
		// compares with the file's stored version before calling onCreate or onUpgrade.
		super(context, "sync_cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// An exception from any createTable skips the tables after it and is only logged. The
		// tables made before it stay in the file.
		try {
			TableUtils.createTable(connectionSource, BookmarkItem.class);
			TableUtils.createTable(connectionSource, AdBlockItem.class);
			TableUtils.createTable(connectionSource, SyncSettingItem.class);
			TableUtils.createTable(connectionSource, FavGameItem.class);
			TableUtils.createTable(connectionSource, BrowserUserItem.class);
			TableUtils.createTable(connectionSource, InputRecentItem.class);
			TableUtils.createTable(connectionSource, ShortCutItem.class);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	/**
	 * Version 1 is the only version, so there is nothing to upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}
}
