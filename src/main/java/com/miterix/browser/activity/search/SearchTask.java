package com.miterix.browser.activity.search;

import com.miterix.browser.db.BrowsingHistoryManager;

/**
 * Saves a submitted search text as the newest recent input; runs off the main thread.
 */
class SearchTask implements Runnable {

    final String text;

    SearchTask(SearchActivity activity, String text) {
        this.text = text;
    }

    @Override
    public void run() {
        BrowsingHistoryManager.getInstance().add(text);
    }
}
