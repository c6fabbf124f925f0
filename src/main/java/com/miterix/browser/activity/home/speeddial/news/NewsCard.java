/*
 * Home-page news card that keeps four inflated rows in a container, a cached list of NewsItem read
 * from preferences, and a spinner that replaces the refresh text while a load is pending. loadData
 * reads the cache off the main thread, parses it on the main thread, and turns the spinner on when
 * the cache is empty or more than an hour old. The loading flag keeps the spinner from being
 * restarted, and refreshRequested decides how a tap on the refresh text behaves. applyTheme
 * recolors only when night mode has changed since the last themed call.
 */
package com.miterix.browser.activity.home.speeddial.news;

import android.support.design.util.AppUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.model.NewsItem;
import com.miterix.browser.activity.home.speeddial.SpeedDialItemHolder;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.utils.CommonUtils;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;

public class NewsCard extends SpeedDialItemHolder {
    ViewGroup container;
    View loadingView;
    ImageView refreshIcon;
    TextView refreshText;
    TextView titleView;
    public ArrayList<NewsItem> items;
    int index;
    boolean loading = false;
    boolean refreshRequested = false;

    public NewsCard(View itemView) {
        super(itemView);

        container = itemView.findViewById(R.id.lm);
        loadingView = itemView.findViewById(R.id.mp);
        refreshIcon = loadingView.findViewById(R.id.i3);
        titleView = itemView.findViewById(R.id.b3);
        refreshText = itemView.findViewById(R.id.b4);

        title.setText(AppUtils.INSTANCE.getHomeCategoryTitle(4));

        // The card gets four row views up front, each stretched to the full width.
        for (int i = 0; i < 4; i++) {
            View item = LayoutInflater.from(itemView.getContext()).inflate(R.layout.cj, container, false);
            container.addView(item,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a refresh already requested the tap only starts the spinner; otherwise
                // cached items, when present, are used instead of a load, and only an empty cache
                // starts the spinner.
                if (refreshRequested) {
                    if (!loading) {
                        loading = true;
                        showLoading(true);
                    }
                } else {
                    boolean useCache = items != null && items.size() > 0;
                    if (useCache) {
                        scanChildren();
                    } else {
                        if (!loading) {
                            loading = true;
                            showLoading(true);
                        }
                    }
                }
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.canClick();
            }
        });
    }

    private void showLoading(boolean showLoading) {
        if (showLoading) {
            refreshText.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // Spins the refresh icon about its own center, one linear turn every 500 ms, repeating
            // until showLoading(false) clears it.
            Animation loadingAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setDuration(500);
            refreshIcon.startAnimation(loadingAnimation);
        } else {
            refreshIcon.clearAnimation();
            refreshText.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void scanChildren() {
        try {
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void applyTheme() {
        // The gb tag records the night-mode state last themed; when it matches the current mode
        // the method returns early, so repeated calls do nothing until the mode flips.
        if (itemView.getTag(R.id.gb) != null && (Boolean) itemView.getTag(R.id.gb) == SettingsHelper.isNightMode()) return;
        itemView.setTag(R.id.gb, SettingsHelper.isNightMode());
        super.applyTheme();

        titleView.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));
        refreshText.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));
        refreshIcon.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.home_news_refresh));
    }

    public void loadData() {
        BrowserApp.runInBackground(() -> {
            // The preference read runs on a background thread; parsing and all view work are
            // posted back to the main handler.
            final String localCache = SPUtils.getString("_");
            BrowserApp.getMainHandler().post(() -> {
                if (!TextUtils.isEmpty(localCache)) {
                    // New cached data restarts index at the first item.
                    index = 0;

                    items = (ArrayList<NewsItem>) JSON.parseArray(localCache, NewsItem.class);
                    scanChildren();
                }

                // Refresh when there is no cache or the last refresh is older than an hour
                if (TextUtils.isEmpty(localCache)
                        || System.currentTimeMillis() - SPUtils.getLong("last_refresh_time_recommend", 0L) > 60 * 60 * 1000) {
                    // A missing last_refresh_time_recommend reads as 0, so the elapsed time is
                    // huge and a refresh always starts; otherwise the limit is 60 * 60 * 1000 =
                    // 3,600,000 ms. The spinner is turned on after a 50 ms post.
                    refreshIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!loading) {
                                loading = true;
                                showLoading(true);
                            }
                        }
                    }, 50L);
                }
            });
        });
    }

    public void refresh() {
        // Re-syncs the spinner with the loading flag: true shows it, false restores the refresh
        // text.
        showLoading(loading);
    }
}
