package com.miterix.browser.activity.home.shortcut.add.pager;

import com.galnovan.bean.ShortcutRecommend;
import com.miterix.browser.constant.SiteConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.async.task.EventBus;

/**
 * Supplies the recommendations when no server list is cached: the built-in sites of
 * SiteConstants.defaultSites, in their order, without icon URLs (the bundled icons are attached
 * when a site is added as a shortcut).
 */
class RecommendCallback implements EventBus.Callback {

    final ShortCutRecommendFragment fragment;

    RecommendCallback(ShortCutRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object loadData() {
        List<ShortcutRecommend> recommendations = new ArrayList<>();
        for (Map.Entry<String, String> site : SiteConstants.defaultSites.entrySet()) {
            ShortcutRecommend recommend = new ShortcutRecommend();
            recommend.setName(site.getKey());
            recommend.setDestination(site.getValue());
            recommendations.add(recommend);
        }
        return recommendations;
    }

    @Override
    public void onResult(Object result) {
        fragment.showRecommendations((List<ShortcutRecommend>) result);
    }
}
