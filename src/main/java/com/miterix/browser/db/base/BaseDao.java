package com.miterix.browser.db.base;

import com.j256.ormlite.dao.Dao;
import com.miterix.browser.db.BrowserDatabaseHelper;
import com.belbefen.utils.LogUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Common access to one table of the "browser" database. The Dao is asked from
 * BrowserDatabaseHelper on every call, so a closed and rebuilt helper is picked up. Failures are
 * logged and reported through the return value (0 rows, or null for lists).
 */
public class BaseDao<T> {

	private final Class<T> cls;

	public BaseDao(Class<T> cls) {
		this.cls = cls;
	}

	/**
	 * @return the Dao of this table, or null if it cannot be built
	 */
	@SuppressWarnings("unchecked")
	public Dao<T, Integer> getDao() {
		try {
			return BrowserDatabaseHelper.getInstance().getDao(cls);
		} catch (SQLException e) {
			LogUtils.logException(e);
			return null;
		}
	}

	/**
	 * @return the number of rows inserted
	 */
	public int insert(T item) {
		try {
			return getDao().create(item);
		} catch (Exception e) {
			LogUtils.logException(e);
			return 0;
		}
	}

	/**
	 * Writes every column of the row with the item's id.
	 *
	 * @return the number of rows updated
	 */
	public int update(T item) {
		try {
			return getDao().update(item);
		} catch (Exception e) {
			LogUtils.logException(e);
			return 0;
		}
	}

	/**
	 * @return the number of rows deleted
	 */
	public int delete(T item) {
		try {
			return getDao().delete(item);
		} catch (Exception e) {
			LogUtils.logException(e);
			return 0;
		}
	}

	/**
	 * @return the number of rows deleted
	 */
	public int deleteById(int id) {
		try {
			return getDao().deleteById(id);
		} catch (Exception e) {
			LogUtils.logException(e);
			return 0;
		}
	}

	/**
	 * Empties the table, for every user.
	 *
	 * @return the number of rows deleted
	 */
	public int deleteAll() {
		try {
			return getDao().deleteBuilder().delete();
		} catch (Exception e) {
			LogUtils.logException(e);
			return 0;
		}
	}

	/**
	 * @return every row, or null if the query fails
	 */
	public List<T> queryAll() {
		try {
			return getDao().queryForAll();
		} catch (Exception e) {
			LogUtils.logException(e);
			return null;
		}
	}

	/**
	 * Every row of the table, for copying into the sync backup. Unlike the other queries a failure
	 * is thrown, so the backup stops rather than saving a partial copy.
	 */
	public List<T> getBackupItem() throws SQLException {
		return getDao().queryForAll();
	}
}
