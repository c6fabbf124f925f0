/*
 * Sorts File objects newest first: the two last-modified times are passed to Long.compare in
 * swapped order, so the later time sorts earlier.
 */
package com.miterix.browser.activity.download;

import java.io.File;
import java.util.Comparator;

class LastModifiedComparator implements Comparator {

	public int compare(Object obj, Object obj1) {
		File file = (File) obj;
		File file1 = (File) obj1;
		// 按修改时间倒序
		return Long.compare(file1.lastModified(), file.lastModified());
	}

	LastModifiedComparator(OfflinePageActivity.LoadTask loadtask) {
	}

}
