/*
 * Reaches the YoutubePlayItem table through the inherited BaseDao methods, using one instance that
 * is built lazily.
 */
package com.miterix.browser.db;

import com.miterix.browser.bean.YoutubePlayItem;
import com.miterix.browser.db.base.BaseDao;

/**
 * Where playback of YouTube videos stopped.
 */
public class VideoProgressStore extends BaseDao<YoutubePlayItem> {

	private static volatile VideoProgressStore instance = null;

	public static VideoProgressStore getInstance() {
		if (instance == null) {
			synchronized (VideoProgressStore.class) {
				if (instance == null) {
					instance = new VideoProgressStore();
				}
			}
		}
		return instance;
	}

	/**
	 * Only drops the reference, and the next getInstance builds a new store.
	 */
	public static void release() {
		instance = null;
	}

	public VideoProgressStore() {
		super(YoutubePlayItem.class);
	}
}
