/*
 * Shows recommended sites that the user can add as shortcuts. initView sets up a recommend-type
 * list and reads a JSON cache from shared preferences. If the cache is empty, fetchRecommendations
 * asks the EventBus to run a RecommendCallback. Otherwise the cache is parsed on a background
 * thread and passed to showRecommendations, with a fetch as the fallback when parsing throws.
 * showRecommendations moves to the main thread, converts each ShortcutRecommend into an
 * ExtensionsItem and gives the list to the adapter.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ExtensionsItem;
import com.miterix.browser.db.ShortCutDao;
import com.galnovan.bean.ShortcutRecommend;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import lib.async.task.EventBus;

public class ShortCutRecommendFragment extends BaseFragment {

    @Bind(R.id.al)
    RecyclerView shortCutListRv;

    @Bind(R.id.cu)
    View empty_layout;

    private ShortCutAdapter recommendAdapter;

    @Override
    public int getResID() {
        return R.layout.c3;
    }

    @Override
    public void initView(View v) {
        shortCutListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendAdapter = new ShortCutAdapter(ShortCutAdapter.VIEW_TYPE_RECOMMEND);
        shortCutListRv.setAdapter(recommendAdapter);

        String extensionsCache = SPUtils.getString("extensionsCache");
        // A null or empty cached string counts as no stored recommendations.
        if (TextUtils.isEmpty(extensionsCache)) {
            fetchRecommendations();
        } else {
            BrowserApp.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parsing runs off the main thread. Any exception, including one from
                        // malformed JSON, lands in the catch and starts a fresh fetch.
                        List<ShortcutRecommend> recommendations = JSON.parseArray(extensionsCache, ShortcutRecommend.class);
                        showRecommendations(recommendations);
                    } catch (Exception e) {
                        e.printStackTrace();
                        fetchRecommendations();
                    }
                }
            });
        }

    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    private void fetchRecommendations() {
        EventBus.getInstance().request(new RecommendCallback(this));
    }

    private List<ExtensionsItem> convertToItems(List<ShortcutRecommend> recommendations) {
        List<ExtensionsItem> servers = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (recommendations == null || recommendations.size() <= 0) {
            return servers;
        }

        ShortCutDao shortCutDao = ShortCutDao.getInstance();
        for (int i = 0; i < recommendations.size(); i++) {
            ShortcutRecommend server = recommendations.get(i);
            ExtensionsItem extension = new ExtensionsItem();
            extension.setName(server.getName());
            extension.setIconUrl(server.getIconUrl());
            // Stamps each item six hours before now: 6 * 60 * 60 * 1000L is 21,600,000 ms, and the
            // long suffix makes the product a long.
            extension.setCreateAt(System.currentTimeMillis() - 6 * 60 * 60 * 1000L);
            extension.setSnapshotId(server.getSnapshotId());
            extension.setDestination(server.getDestination());
            // Status becomes 1 when ShortCutDao already has the destination and 0 otherwise,
            // including when there is no DAO. The raw destination is checked here, without the
            // http prefix the adapter adds.
            if (shortCutDao == null || !shortCutDao.hasUrl(server.getDestination())) {
                extension.setStatus(0);
            } else {
                extension.setStatus(1);
            }
            servers.add(extension);
        }
        return servers;
    }

    final void showRecommendations(final List<ShortcutRecommend> recommendations) {
        // Null or empty data only logs a warning and leaves the adapter's current rows as they
        // are.
        if (recommendations == null || recommendations.size() == 0) {
            LogUtils.warn("shortcut recommend data is null");
            return;
        }

        // Posted to the main handler because this can be called from the background parse, and
        // setItems calls notifyDataSetChanged, which must run on the UI thread.
        BrowserApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                List<ExtensionsItem> items = convertToItems(recommendations);
                recommendAdapter.setItems(items);

                if (recommendAdapter.getItemCount() == 0) {
                    empty_layout.setVisibility(View.GONE);
                }
            }
        });
    }

}
