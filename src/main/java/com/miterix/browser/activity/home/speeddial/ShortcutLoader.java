/*
 * Decides whether the nine top shortcuts in the database should be replaced by the cached server
 * shortcut list, then installs a new SpeedDialAdapter on the fragment's RecyclerView through the
 * main-thread handler. Replacement needs four things: a cache exists, exactly nine shortcuts are
 * stored, and those shortcuts still equal either the built-in default sites (if no server list was
 * applied before) or the last applied server list. The cache text must also differ from that last
 * applied one. Otherwise, or when the new list has fewer than nine entries, the stored shortcuts
 * are shown unchanged. It reads fragment.recyclerView and fragment.searchBar, assigns
 * fragment.adapter and then calls setHomePageCard.
 */
package com.miterix.browser.activity.home.speeddial;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.constant.SiteConstants;
import com.miterix.browser.db.ShortCutDao;
import com.galnovan.bean.ResultShortcutRecommend;
import com.galnovan.bean.ShortcutRecommend;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class ShortcutLoader implements Runnable {
    final SpeedDialFragment fragment;

    ShortcutLoader(SpeedDialFragment speedDialFragment) {
        this.fragment = speedDialFragment;
    }

    @Override
    public void run() {
        ShortCutDao dao = ShortCutDao.getInstance();
        final List<ShortCutItem> shortcuts = dao.getTopShortCuts();
        String extensionsCache = SPUtils.getString("extensionsCache");
        // Both the cache and a full set of exactly nine stored shortcuts are required; with any
        // other count the stored list is shown as it is.
        if (!TextUtils.isEmpty(extensionsCache) && shortcuts.size() == 9) {
            String lastExtensionsCache = SPUtils.getString("lastExtensionsCache");
            // Stays true when the stored shortcuts no longer match the defaults or the last server list
            boolean modified = true;
            // Labeled block: any mismatch breaks out of it before modified is cleared, so modified
            // stays true and the server list is not applied.
            compare: {
                if (TextUtils.isEmpty(lastExtensionsCache)) {
                    Iterator<Map.Entry<String, String>> iterator = SiteConstants.defaultSites.entrySet().iterator();
                    // With no previously applied server list, the stored items are checked in
                    // order against the first nine default sites in the map's iteration order; a
                    // null title or URL counts as a mismatch.
                    for (int i = 0; i < 9 && iterator.hasNext(); i++) {
                        Map.Entry<String, String> entry = iterator.next();
                        ShortCutItem item = (ShortCutItem) shortcuts.get(i);
                        if (item.getTitle() == null || !item.getTitle().equals(entry.getKey()) || item.getUrl() == null
                                || !item.getUrl().equals(entry.getValue())) {
                            break compare;
                        }
                    }
                    modified = false;
                } else {
                    ResultShortcutRecommend lastRecommend = JSON.parseObject(lastExtensionsCache, ResultShortcutRecommend.class);
                    // If the last applied list cannot be parsed or holds fewer than nine entries,
                    // the block ends with modified still true.
                    if (lastRecommend != null && lastRecommend.getShortcutRecommendList() != null
                            && lastRecommend.getShortcutRecommendList().size() >= 9) {
                        for (int i = 0; i < shortcuts.size(); i++) {
                            ShortCutItem item = (ShortCutItem) shortcuts.get(i);
                            ShortcutRecommend shortcutRecommend = (ShortcutRecommend) lastRecommend.getShortcutRecommendList().get(i);
                            if (!TextUtils.equals(item.getTitle(), shortcutRecommend.getName())
                                    || !TextUtils.equals(item.getUrl(), shortcutRecommend.getDestination())) {
                                break compare;
                            }
                        }
                        modified = false;
                    }
                }
            }
            // Nothing is redone when the cache text equals the list that was already applied.
            if (!modified && !extensionsCache.equals(lastExtensionsCache)) {
                // The cache is recorded as applied here, before its entry count is checked below.
                SPUtils.put("lastExtensionsCache", extensionsCache);
                ResultShortcutRecommend resultShortcutRecommend = JSON.parseObject(extensionsCache, ResultShortcutRecommend.class);
                if (resultShortcutRecommend != null && resultShortcutRecommend.getShortcutRecommendList() != null) {
                    int length = resultShortcutRecommend.getShortcutRecommendList().size();
                    // Longer lists are cut to nine. For example, 12 entries apply the first nine,
                    // while 7 entries skip the replacement, log a message and fall through to
                    // showing the stored shortcuts.
                    if (length > 9) {
                        length = 9;
                    }
                    if (length == 9) {
                        // Old rows are deleted first so the saved list holds only the nine server
                        // entries, indexed 0 to 8 by position.
                        dao.deleteAll();
                        final List<ShortCutItem> shortCutItems = new ArrayList<>();
                        for (int i = 0; i < length; i++) {
                            ShortcutRecommend shortcutRecommend2 = (ShortcutRecommend) resultShortcutRecommend.getShortcutRecommendList().get(i);
                            ShortCutItem newItem = new ShortCutItem();
                            newItem.setTitle(shortcutRecommend2.getName());
                            newItem.setUrl(shortcutRecommend2.getDestination());
                            newItem.setIconUrl(shortcutRecommend2.getIconUrl());
                            newItem.setUserName(AppConstants.SERVER_USER_NAME);
                            newItem.setIndex(i);
                            shortCutItems.add(newItem);
                        }
                        ShortCutDao.getInstance().saveShortCuts(shortCutItems);
                        // View changes are posted to the main handler; the adapter gets the new
                        // in-memory list rather than a reread of the database.
                        BrowserApp.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                RecyclerView recyclerView = fragment.recyclerView;
                                SpeedDialFragment speedDialFragment = fragment;
                                SpeedDialAdapter adapter = new SpeedDialAdapter(speedDialFragment.getContext(), shortCutItems, fragment.searchBar);
                                speedDialFragment.adapter = adapter;
                                recyclerView.setAdapter(adapter);
                                fragment.setHomePageCard();
                            }
                        });
                        // Returns so the fallback post below does not replace the adapter a second
                        // time.
                        return;
                    }
                    LogUtils.log("server data length is less than 9");
                }
            }
        }
        // Fallback for every other path: shows the shortcuts that were read from the database at
        // the start.
        BrowserApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                RecyclerView recyclerView = fragment.recyclerView;
                SpeedDialFragment speedDialFragment = fragment;
                SpeedDialAdapter adapter = new SpeedDialAdapter(speedDialFragment.getContext(), shortcuts, fragment.searchBar);
                speedDialFragment.adapter = adapter;
                recyclerView.setAdapter(adapter);
                fragment.setHomePageCard();
            }
        });
    }
}
