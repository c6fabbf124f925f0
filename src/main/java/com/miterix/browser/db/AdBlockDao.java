package com.miterix.browser.db;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.AdListItem;
import com.miterix.browser.db.base.BaseDao;
import com.belbefen.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Elements the user blocked, stored one row per element and listed per host.
 */
public class AdBlockDao extends BaseDao<AdBlockItem> {

	private static volatile AdBlockDao instance = null;

	public static AdBlockDao getInstance() {
		if (instance == null) {
			synchronized (AdBlockDao.class) {
				if (instance == null) {
					instance = new AdBlockDao();
				}
			}
		}
		return instance;
	}

	/**
	 * Builds the instance ahead of the first use.
	 */
	public static void init() {
		getInstance();
	}

	public static void release() {
		instance = null;
	}

	public AdBlockDao() {
		super(AdBlockItem.class);
	}

	/**
	 * One item per host, with the number of blocked elements and the icon of the latest one.
	 * Hosts are in the order of their latest block, newest first. Empty if the query fails.
	 */
	public List<AdListItem> getAdList() {
		Map<String, AdListItem> hosts = new LinkedHashMap<>();
		try {
			List<AdBlockItem> items = getDao().queryBuilder().orderBy("time", false).query();
			for (AdBlockItem item : items) {
				AdListItem host = hosts.get(item.getHostName());
				if (host == null) {
					host = new AdListItem(item.getHostName(), item.getIconBytes());
					hosts.put(item.getHostName(), host);
				}
				host.setAdCount(host.getAdCount() + 1);
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return new ArrayList<>(hosts.values());
	}

	/**
	 * Removes every element blocked on the host.
	 *
	 * @return the number of rows deleted
	 */
	public int deleteByHostName(String hostName) {
		try {
			DeleteBuilder<AdBlockItem, Integer> builder = getDao().deleteBuilder();
			builder.where().eq("hostName", new SelectArg(hostName));
			return builder.delete();
		} catch (Exception e) {
			LogUtils.logException(e);
			return 0;
		}
	}
}
