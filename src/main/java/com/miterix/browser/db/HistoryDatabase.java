package com.miterix.browser.db;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.db.base.BaseDao;
import com.belbefen.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages the current user visited, one row per URL (AppConstants.userName at call time).
 * Queries answer an empty list when they fail.
 */
public class HistoryDatabase extends BaseDao<HistoryItem> {

	/** Rows per page of queryPage. */
	private static final long PAGE_SIZE = 40;

	/** Rows of the most-visited list. */
	private static final long MOST_VISITED_COUNT = 5;

	private static volatile HistoryDatabase instance = null;

	public static HistoryDatabase getInstance() {
		if (instance == null) {
			synchronized (HistoryDatabase.class) {
				if (instance == null) {
					instance = new HistoryDatabase();
				}
			}
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	public HistoryDatabase() {
		super(HistoryItem.class);
	}

	/**
	 * Records a visit. A URL visited before keeps its row: title, time and (when given) icon are
	 * replaced and the visit count goes up by one.
	 */
	public void addHistory(HistoryItem item) {
		try {
			List<HistoryItem> existing = getDao().queryBuilder().where()
					.eq("url", new SelectArg(item.getUrl()))
					.and().eq("userName", new SelectArg(AppConstants.userName)).query();
			if (existing.isEmpty()) {
				item.setVisits(1);
				getDao().create(item);
				return;
			}
			HistoryItem row = existing.get(0);
			row.setTitle(item.getTitle());
			if (item.getIconBytes() != null) {
				row.setIconBytes(item.getIconBytes());
			}
			row.setCreateAt(item.getCreateAt());
			row.setVisits(row.getVisits() + 1);
			getDao().update(row);
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	/**
	 * One page of the history, newest visit first.
	 *
	 * @param page starts at 1
	 */
	public List<HistoryItem> queryPage(long page) {
		try {
			return getDao().queryBuilder().orderBy("createAt", false)
					.offset((page - 1) * PAGE_SIZE).limit(PAGE_SIZE)
					.where().eq("userName", new SelectArg(AppConstants.userName)).query();
		} catch (Exception e) {
			LogUtils.logException(e);
			return new ArrayList<>();
		}
	}

	/**
	 * Visited pages whose title or URL contains the keyword, newest visit first.
	 *
	 * @param limit the most rows answered
	 */
	public List<HistoryItem> queryByKeyword(long limit, String keyword) {
		try {
			String pattern = "%" + keyword + "%";
			QueryBuilder<HistoryItem, Integer> builder = getDao().queryBuilder();
			builder.orderBy("createAt", false).limit(limit);
			Where<HistoryItem, Integer> where = builder.where();
			where.and(where.eq("userName", new SelectArg(AppConstants.userName)),
					where.or(where.like("title", new SelectArg(pattern)), where.like("url", new SelectArg(pattern))));
			return builder.query();
		} catch (Exception e) {
			LogUtils.logException(e);
			return new ArrayList<>();
		}
	}

	/**
	 * The most visited pages, the most visits first and, among equal counts, the newest visit.
	 */
	@Override
	public List<HistoryItem> queryAll() {
		try {
			return getDao().queryBuilder().orderBy("visits", false).orderBy("createAt", false)
					.limit(MOST_VISITED_COUNT)
					.where().eq("userName", new SelectArg(AppConstants.userName)).query();
		} catch (Exception e) {
			LogUtils.logException(e);
			return new ArrayList<>();
		}
	}

	/**
	 * Same as deleteById.
	 */
	public int deleteHistory(int id) {
		return deleteById(id);
	}

	/**
	 * Deletes the whole history of the current user.
	 *
	 * @return the number of rows deleted
	 */
	public int clearAll() {
		try {
			DeleteBuilder<HistoryItem, Integer> builder = getDao().deleteBuilder();
			builder.where().eq("userName", new SelectArg(AppConstants.userName));
			return builder.delete();
		} catch (Exception e) {
			LogUtils.logException(e);
			return 0;
		}
	}

	/**
	 * Same as clearAll.
	 */
	public int clear() {
		return clearAll();
	}

	/**
	 * Same as clearAll.
	 */
	public int clearHistory() {
		return clearAll();
	}
}
