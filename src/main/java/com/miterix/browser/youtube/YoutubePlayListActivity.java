package com.miterix.browser.youtube;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.youtube.Articles;
import com.miterix.browser.bean.youtube.YouTubeBean;

import java.util.List;

/**
 * The whole video feed as a list, a page at a time. A tapped video plays through YouTubeActivity.
 * Opened from a video of the home card, it plays that video ("videoId") and highlights its row
 * ("position").
 */
public class YoutubePlayListActivity extends BaseActivity implements VideoListAdapter.OnVideoClickListener,
        VideoListAdapter.OnLoadMoreListener {

    private RecyclerView videoList;
    private VideoListAdapter adapter;
    /**
     * A page is on its way; further load-more taps wait for it.
     */
    private boolean loading;

    @Override
    public int getLayoutId() {
        return R.layout.activity_youtube_play_list;
    }

    @Override
    public void initView(View rootView) {
        // Looked up by hand: this class has no generated $$ViewBinder.
        videoList = (RecyclerView) findViewById(R.id.youtube_video_list);
        adapter = new VideoListAdapter();
        adapter.setLandscape(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        adapter.setOnVideoClickListener(this);
        adapter.setOnLoadMoreListener(this);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoList.setAdapter(adapter);

        String videoId = getIntent().getStringExtra("videoId");
        if (!TextUtils.isEmpty(videoId)) {
            adapter.setSelectedPosition(getIntent().getIntExtra("position", -1));
            play(videoId);
        }
        loadVideos(null);
    }

    /**
     * lastNewsId null loads the first page and replaces the list; otherwise the page is appended.
     * An empty or failed page ends the list.
     */
    private void loadVideos(final String lastNewsId) {
        loading = true;
        adapter.setPlaying(videoList, true);
        YoutubeManager.getInstance().requestVideos(new YoutubeManager.VideoCallback() {
            @Override
            public void onVideosLoaded(YouTubeBean page) {
                loading = false;
                if (isFinishing()) {
                    return;
                }
                adapter.setPlaying(videoList, false);
                List<Articles> videos = null;
                if (page != null && page.getResultMap() != null) {
                    videos = page.getResultMap().getArticles();
                }
                if (videos == null || videos.isEmpty()) {
                    adapter.setHasMore(false);
                    return;
                }
                if (lastNewsId == null) {
                    adapter.setVideos(videos);
                } else {
                    adapter.appendVideos(videos);
                }
            }
        }, lastNewsId);
    }

    private void play(String videoId) {
        Intent intent = new Intent(this, YouTubeActivity.class);
        intent.putExtra("youtube_video_id", videoId);
        startActivity(intent);
    }

    /**
     * url is the video's link; its part after the last '=' is the video id.
     */
    @Override
    public void onVideoClicked(String url) {
        if (!TextUtils.isEmpty(url)) {
            play(url.substring(url.lastIndexOf('=') + 1));
        }
    }

    @Override
    public void onLoadClick() {
        if (!loading) {
            loadVideos(adapter.getLastNewsId());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adapter.setLandscape(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onEvent(EventInfo event) {
    }

    @Override
    public void onNightMode() {
    }
}
