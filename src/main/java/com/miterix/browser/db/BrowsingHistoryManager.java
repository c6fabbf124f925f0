package com.miterix.browser.db;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.db.base.BaseDao;
import com.belbefen.utils.LogUtils;

import java.util.List;

/**
 * The texts recently typed into the search box.
 */
public class BrowsingHistoryManager extends BaseDao<InputRecentItem> {

	private static volatile BrowsingHistoryManager instance = null;

	public static BrowsingHistoryManager getInstance() {
		if (instance == null) {
			synchronized (BrowsingHistoryManager.class) {
				if (instance == null) {
					instance = new BrowsingHistoryManager();
				}
			}
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	public BrowsingHistoryManager() {
		super(InputRecentItem.class);
	}

	/**
	 * Stores a typed text as the newest input. The same text typed before keeps one row only.
	 */
	public void add(String content) {
		try {
			DeleteBuilder<InputRecentItem, Integer> builder = getDao().deleteBuilder();
			builder.where().eq("content", new SelectArg(content));
			builder.delete();
			InputRecentItem item = new InputRecentItem();
			item.setContent(content);
			item.setCreateAt(System.currentTimeMillis());
			getDao().create(item);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	/**
	 * Every input, newest first, or null if the query fails.
	 */
	@Override
	public List<InputRecentItem> queryAll() {
		try {
			return getDao().queryBuilder().orderBy("createAt", false).orderBy("id", false).query();
		} catch (Exception e) {
			LogUtils.logException(e);
			return null;
		}
	}

	/**
	 * Deletes every input.
	 *
	 * @return the number of rows deleted
	 */
	public int clearAll() {
		return deleteAll();
	}

	/**
	 * Same as clearAll.
	 */
	public int clear() {
		return deleteAll();
	}

	/**
	 * Same as clearAll.
	 */
	public int clearHistory() {
		return deleteAll();
	}
}
