package com.miterix.browser.activity.home.speeddial.apprecommend;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.speeddial.DialSwitchHelper;
import com.miterix.browser.bean.home.CardItemInfo;

import java.util.List;

/**
 * Reads the recommended apps off the main thread and shows them in the card. With none, the
 * card keeps its placeholders.
 */
class AppRecommendLoadTask implements Runnable {

    final AppRecommendCard card;

    AppRecommendLoadTask(AppRecommendCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        final List<CardItemInfo> apps = DialSwitchHelper.getRecommendApps();
        if (apps == null || apps.isEmpty()) {
            return;
        }
        BrowserApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                card.adapter.items = apps;
                card.adapter.notifyDataSetChanged();
            }
        });
    }
}
