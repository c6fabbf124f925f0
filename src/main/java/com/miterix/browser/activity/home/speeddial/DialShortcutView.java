/*
 * Shows the stored top shortcuts in a five-column grid and, when loading, decides whether a cached
 * server shortcut list should replace them. loadShortCut runs on a background thread and reads the
 * local shortcuts from ShortCutDao. It compares them with a baseline: the default site map, or the
 * server list applied last time. Only when they still match and the server cache has changed does
 * it rewrite the database with the first nine server entries. Every path ends by posting
 * adapter.setItems to the main handler, and refreshShortcut re-reads the database the same way
 * without any server check.
 */
package com.miterix.browser.activity.home.speeddial;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.shortcut.ShortCutActivity;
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

/**
 * Shortcut View
 */
public class DialShortcutView extends RecyclerView {
    /**
     * Created once in the three-argument constructor with an empty list; the other two
     * constructors chain into it, so it is non-null after construction.
     */
    private SpeedDialAdapter2 adapter;

    public DialShortcutView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Five columns per row, so nine shortcuts fill one row of five and a second row of four.
        setLayoutManager(new GridLayoutManager(context, 5));
        setFocusable(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new SpeedDialAdapter2(context, new DialShortcutListener(DialShortcutView.this), new ArrayList<ShortCutItem>());
        setAdapter(adapter);
    }

    public DialShortcutView(Context context) {
        this(context, null);
    }

    public DialShortcutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void loadShortCut() {
        BrowserApp.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because it does database and preference reads; items is
                // the list shown whenever no server replacement happens.
                ShortCutDao sd = ShortCutDao.getInstance();
                final List<ShortCutItem> items = sd.getTopShortCuts();
                String serverConfigCache = SPUtils.getString("extensionsCache");
                // The server check needs both a cached server list and exactly nine local
                // shortcuts; any other count skips straight to showing the local items.
                if (!TextUtils.isEmpty(serverConfigCache) && items.size() == 9) {
                    //本地有数据并且和快捷方式位数一致
                    boolean alike = true;//是否显示一致
                    // alike stays true only if every compared position equals the baseline, so it
                    // holds only while the local shortcuts are unchanged since that baseline was
                    // applied.
                    String lastCache = SPUtils.getString("lastExtensionsCache");
                    //缓存上次的
                    if (TextUtils.isEmpty(lastCache)) {
                        //如果为空，说明是第一次，就和默认数据对比
                        Iterator<Map.Entry<String, String>> mapKeys = SiteConstants.defaultSites.entrySet().iterator();
                        // Compares by position in the map's iteration order, stopping after nine
                        // entries or when the map runs out; a null title or URL counts as a
                        // mismatch.
                        for (int j = 0; j < 9 && mapKeys.hasNext(); j++) {
                            Map.Entry<String, String> entry = mapKeys.next();
                            ShortCutItem item = items.get(j);
                            if (item.getTitle() == null || !item.getTitle().equals(entry.getKey()) || item.getUrl() == null || !item.getUrl().equals(entry.getValue())) {
                                alike = false;
                                break;
                            }
                        }
                    } else {
                        String lastJson = lastCache;
                        ResultShortcutRecommend shortcutRecommend = JSON.parseObject(lastJson, ResultShortcutRecommend.class);
                        // The baseline here is the server list applied last time; a parse with no
                        // list, or one with fewer than nine entries, makes alike false.
                        if (shortcutRecommend != null && shortcutRecommend.getShortcutRecommendList() != null && shortcutRecommend.getShortcutRecommendList().size() >= 9) {
                            for (int j = 0; j < items.size(); j++) {
                                ShortCutItem item = items.get(j);
                                ShortcutRecommend serverRe = (ShortcutRecommend) shortcutRecommend.getShortcutRecommendList().get(j);
                                // Each of the nine local items is checked against the entry at the
                                // same position of the last applied list, by name and destination.
                                if (!item.getTitle().equals(serverRe.getName()) || !item.getUrl().equals(serverRe.getDestination())) {
                                    alike = false;
                                    break;
                                }
                            }
                        } else {
                            alike = false;
                        }
                    }
                    //本地与上次数据一致（未被修改）且服务端数据有更新时才覆盖
                    if (alike && !serverConfigCache.equals(lastCache)) {
                        // Recorded as applied before its length is checked, so a list with fewer
                        // than nine entries is also marked and is not tried again until
                        // extensionsCache changes.
                        SPUtils.put("lastExtensionsCache", serverConfigCache);
                        String json = serverConfigCache;
                        ResultShortcutRecommend shortcutRecommend = JSON.parseObject(json, ResultShortcutRecommend.class);
                        if (shortcutRecommend != null && shortcutRecommend.getShortcutRecommendList() != null) {
                            int size = shortcutRecommend.getShortcutRecommendList().size();
                            //最多只显示9个
                            if (size > 9) {
                                // Example: twelve entries are cut to nine and saved; seven entries
                                // stay seven, fail the check below and are only logged.
                                size = 9;
                            }
                            if (size == 9) {//服务端返回9个URL才保存
                                // Existing rows are removed first so the table ends up holding
                                // exactly these nine, indexed 0 to 8 under the default user name.
                                sd.deleteAll();
                                final List<ShortCutItem> newItems = new ArrayList<>();
                                for (int i = 0; i < size; i++) {
                                    ShortcutRecommend sr = (ShortcutRecommend) shortcutRecommend.getShortcutRecommendList().get(i);
                                    ShortCutItem item = new ShortCutItem();
                                    item.setTitle(sr.getName());
                                    item.setUrl(sr.getDestination());
                                    item.setIconUrl(sr.getIconUrl());
                                    item.setUserName(AppConstants.DEFAULT_USER_NAME);
                                    item.setIndex(i);
                                    newItems.add(item);
                                }
                                ShortCutDao.getInstance().saveShortCuts(newItems);
                                BrowserApp.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setItems(newItems);
                                    }
                                });
                                // Returning here keeps the fallback post below from replacing the
                                // new items with the old local list.
                                return;
                            } else {
                                LogUtils.log("server data length is less than 9");
                            }
                        }
                    }
                }
                //始终打展示
                BrowserApp.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items);
                    }
                });
            }
        });
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onItemLongClick(int position) {
        // Passes this view's top and the measured height of the child at that index (0 when there
        // is no child there) to the shortcut screen.
        ShortCutActivity.startShortCutActivity(getContext(), getTop(), (getChildAt(position) == null ? 0 : getChildAt(position).getMeasuredHeight()), 1);
        // Keeps parent views from intercepting the rest of the current touch gesture.
        requestDisallowInterceptTouchEvent(true);
    }

    public void refreshShortcut() {
        // Does nothing while adapter is null; otherwise reloads from the database only, without
        // the server comparison of loadShortCut.
        if (adapter != null) {
            BrowserApp.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final List<ShortCutItem> shortCutList = ShortCutDao.getInstance().getTopShortCuts();
                    BrowserApp.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setItems(shortCutList);
                        }
                    });
                }
            });
        }
    }

}
