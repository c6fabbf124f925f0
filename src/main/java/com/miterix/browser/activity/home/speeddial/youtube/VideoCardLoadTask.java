/*
 * Reads the cached first feed page from preferences, parses it off the main thread, then posts it
 * to the main handler so the card is bound there.
 */
package com.miterix.browser.activity.home.speeddial.youtube;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.youtube.YouTubeBean;
import com.miterix.browser.youtube.YoutubeManager;
import com.belbefen.utils.SPUtils;

/**
 * Shows the cached first page of the feed, read off the main thread, until the fresh page
 * arrives.
 */
class VideoCardLoadTask implements Runnable {

    final VideoCard card;

    VideoCardLoadTask(VideoCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        String cache = SPUtils.getString(YoutubeManager.CACHE_KEY, "");
        // With no cache yet, the empty default ends the task and the card is left as it is.
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        final YouTubeBean page = JSON.parseObject(cache, YouTubeBean.class);
        // The parsed page is bound on the main thread, not on the thread that read it.
        BrowserApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                card.bindVideos(page);
            }
        });
    }
}
