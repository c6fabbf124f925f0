/*
 * Home-page video card: a horizontal RecyclerView of VideoAdapter rows under the category-5 title,
 * with the subtitle hidden and a title tap opening the full playlist screen. The constructor
 * installs an empty adapter, then starts VideoCardLoadTask in the background and asks
 * YoutubeManager for videos with a VideoCardCallback, both holding this card. bindVideos passes a
 * loaded YouTubeBean to the adapter. applyTheme redraws the rows only when night mode differs from
 * the mode last applied.
 */
package com.miterix.browser.activity.home.speeddial.youtube;

import android.content.Context;
import android.content.Intent;
import android.support.design.util.AppUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.speeddial.SpeedDialItemHolder;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.youtube.YouTubeBean;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.youtube.YoutubeManager;
import com.miterix.browser.youtube.YoutubePlayListActivity;

public class VideoCard extends SpeedDialItemHolder {
    RecyclerView videoList;
    TextView titleView;
    TextView subtitleView;
    public VideoCard(View itemView) {
        super(itemView);
        final Context appContext = itemView.getContext();

        AnalyticsUtil.logEvent("homepage_video", "video_show");

        // Seeding the gb tag with the current mode means the first applyTheme call returns early
        // unless night mode has changed since construction.
        itemView.setTag(R.id.gb, SettingsHelper.isNightMode());
        title.setText(AppUtils.INSTANCE.getHomeCategoryTitle(5));
        titleView = itemView.findViewById(R.id.b3);
        subtitleView = itemView.findViewById(R.id.b4);
        subtitleView.setVisibility(View.GONE);
        videoList = itemView.findViewById(R.id.na);
        videoList.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(appContext, DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(ContextCompat.getDrawable(appContext, R.drawable.home_youtube_item_divider));
        videoList.addItemDecoration(divider);
        videoList.setAdapter(new VideoAdapter(null));
        videoList.setFocusable(false);

        BrowserApp.runInBackground(new VideoCardLoadTask(this));

        YoutubeManager.getInstance().requestVideos(new VideoCardCallback(this), null);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appContext.startActivity(new Intent(appContext, YoutubePlayListActivity.class));
                AnalyticsUtil.logEvent("homepage_video", "video_more");
            }
        });
    }

    final void bindVideos(YouTubeBean data){
        try{
            // The constructor always sets an adapter, so the setData branch is the usual one; it
            // also resets the adapter's slide logging.
            if (videoList.getAdapter() == null) {
                videoList.setAdapter(new VideoAdapter(data));
            } else {
                ((VideoAdapter) videoList.getAdapter()).setData(data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void applyTheme() {
        if(itemView.getTag(R.id.gb)!=null && (Boolean)itemView.getTag(R.id.gb) == SettingsHelper.isNightMode()) return;
        itemView.setTag(R.id.gb, SettingsHelper.isNightMode());
        super.applyTheme();

        // The list's own tag tracks which mode its rows were last drawn in; a full rebind re-runs
        // VideoAdapter's per-row title color.
        if ((videoList.getTag() == null || (Boolean)videoList.getTag() != SettingsHelper.isNightMode())
                && videoList.getAdapter() != null) {
            videoList.getAdapter().notifyDataSetChanged();
            videoList.setTag(SettingsHelper.isNightMode());
        }

        titleView.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));
    }
}
