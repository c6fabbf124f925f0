/*
 * Opens the "browser" SQLite database at version 1 and makes sure there is a table for each of the
 * app's bean classes. Creation and upgrade share one path: onCreate delegates to onUpgrade, which
 * uses createTableIfNotExists, so existing tables and their rows are kept and only missing tables
 * are added. DAOs are cached by entity simple name for reuse. close shuts the helper and clears
 * the singleton, so the next getInstance opens a new helper.
 */
package com.miterix.browser.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.bean.YoutubePlayItem;
import com.belbefen.utils.LogUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class BrowserDatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	// 单例
	private static volatile BrowserDatabaseHelper instance = null;
	public static BrowserDatabaseHelper getInstance(){
		if(instance == null){
			synchronized(BrowserDatabaseHelper.class){
				if(instance == null){
					// Uses the application context from BrowserApp, so the shared helper is not
					// tied to any shorter-lived context.
					instance = new BrowserDatabaseHelper(BrowserApp.getAppContext(), "browser", null, 1);
				}
			}
		}
		return instance;
	}

	protected BrowserDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}
	
	/**
	 * Filled lazily by getDao; holds one DAO per entity simple name for the life of this helper.
	 */
	private Map<String, Dao> daoCache = new HashMap<>();
	
	@Override
	public void close() {
		super.close();
		// Clearing instance lets getInstance build a new helper. After close this object's cache
		// is null, so its getDao cannot be used and callers must fetch a new helper through
		// getInstance.
		instance = null;
		daoCache.clear();
		daoCache = null;
	}

	/**
	 * Synchronized so that two threads asking for the same class cannot both create a DAO and
	 * store it.
	 */
	@Override
	public synchronized Dao getDao(Class cls) throws SQLException {
		// 按类名缓存Dao
		Dao dao = null;
		String className = cls.getSimpleName();
		if (daoCache.containsKey(className)) {
			dao = daoCache.get(className);
		}
		if (dao == null) {
			dao = super.getDao(cls);
			daoCache.put(className, dao);
		}
		return dao;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// The version numbers passed here are not read by onUpgrade, which simply ensures every
		// table exists.
		onUpgrade(database, connectionSource, 0, 0);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// All seven tables share one try block, so an exception is logged and the tables after the
		// failing one are not created in that pass.
		try {
			TableUtils.createTableIfNotExists(connectionSource, ShortCutItem.class);
			TableUtils.createTableIfNotExists(connectionSource, InputRecentItem.class);
			TableUtils.createTableIfNotExists(connectionSource, BookmarkItem.class);
			TableUtils.createTableIfNotExists(connectionSource, HistoryItem.class);
			TableUtils.createTableIfNotExists(connectionSource, AdBlockItem.class);
			TableUtils.createTableIfNotExists(connectionSource, YoutubePlayItem.class);
			TableUtils.createTableIfNotExists(connectionSource, BrowserUserItem.class);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}
}
