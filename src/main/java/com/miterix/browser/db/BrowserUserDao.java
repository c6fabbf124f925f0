package com.miterix.browser.db;

import com.j256.ormlite.stmt.SelectArg;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.db.base.BaseDao;
import com.belbefen.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy-space users.
 */
public class BrowserUserDao extends BaseDao<BrowserUserItem> {

	private static volatile BrowserUserDao instance = null;

	public static BrowserUserDao getInstance() {
		if (instance == null) {
			synchronized (BrowserUserDao.class) {
				if (instance == null) {
					instance = new BrowserUserDao();
				}
			}
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	public BrowserUserDao() {
		super(BrowserUserItem.class);
	}

	/**
	 * @return true if a user of that name is stored; false also when the query fails
	 */
	public boolean exists(String userName) {
		try {
			return getDao().queryBuilder().where().eq("userName", new SelectArg(userName)).countOf() > 0;
		} catch (Exception e) {
			LogUtils.logException(e);
			return false;
		}
	}

	/**
	 * @return every user; empty if the query fails
	 */
	public List<BrowserUserItem> getAll() {
		List<BrowserUserItem> result = queryAll();
		return result == null ? new ArrayList<BrowserUserItem>() : result;
	}
}
