/*
 * Wraps a list of ShortcutRecommend entries behind a getter and setter; the list is null until
 * set.
 */
package com.galnovan.bean;

import java.util.List;

public class ResultShortcutRecommend {
	List<ShortcutRecommend> shortcutRecommendList;
	public List<ShortcutRecommend> getShortcutRecommendList() {
		return shortcutRecommendList;
	}
	public void setShortcutRecommendList(
			List<ShortcutRecommend> shortcutRecommendList) {
		this.shortcutRecommendList = shortcutRecommendList;
	}
	
}
