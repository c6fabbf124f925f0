package com.miterix.browser.activity;

import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;

/**
 * Posted when a news notification is opened: asks the home page to refresh its news card
 * (event 1024).
 */
class NewsRefreshTask implements Runnable {

    NewsRefreshTask(BrowserActivity activity) {
    }

    @Override
    public void run() {
        EventUtils.post(EventConstants.EVT_MAIN_NEWS_LIST_UPDATE);
    }
}
