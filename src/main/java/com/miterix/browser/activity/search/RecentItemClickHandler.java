package com.miterix.browser.activity.search;

import android.text.TextUtils;

import com.miterix.browser.bean.InputRecentItem;

/**
 * A tap on a recent input searches it again: its text, or its custom URL when the text is empty.
 */
class RecentItemClickHandler implements InputRecentAdapter.ItemClickListener {

    final SearchActivity activity;

    RecentItemClickHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(InputRecentItem item) {
        String text = TextUtils.isEmpty(item.getContent()) ? item.getCustomUrl() : item.getContent();
        if (!TextUtils.isEmpty(text)) {
            activity.search(text);
        }
    }
}
