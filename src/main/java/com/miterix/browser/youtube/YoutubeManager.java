package com.miterix.browser.youtube;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.youtube.YouTubeBean;
import com.miterix.browser.config.RemoteConfig;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches pages of the video feed. The feed's address is the setting "youtube_video_url", by
 * default the remote setting of that name; a later page is asked for with the newsId of the last
 * video already shown ("lastNewsId"). The first page is kept under "youtube_video_cache" so the
 * home card can show it at once next time.
 */
public class YoutubeManager {

    public static final String CACHE_KEY = "youtube_video_cache";

    private static final YoutubeManager INSTANCE = new YoutubeManager();

    /**
     * Callbacks still waiting for their page. release() empties it, so late pages are dropped.
     */
    private final List<VideoCallback> pending = new ArrayList<>();

    public static YoutubeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Loads a page off the main thread and hands it to callback on the main thread, or null when
     * there is no feed address or the request fails. lastNewsId null asks for the first page.
     */
    public void requestVideos(final VideoCallback callback, final String lastNewsId) {
        synchronized (pending) {
            pending.add(callback);
        }
        BrowserApp.runInBackground(new Runnable() {
            @Override
            public void run() {
                final YouTubeBean page = fetch(lastNewsId);
                BrowserApp.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (!pending.remove(callback)) {
                                return;
                            }
                        }
                        callback.onVideosLoaded(page);
                    }
                });
            }
        });
    }

    /**
     * Drops every request still running; their callbacks are not called.
     */
    public void release() {
        synchronized (pending) {
            pending.clear();
        }
    }

    private YouTubeBean fetch(String lastNewsId) {
        String feedUrl = SPUtils.getString("youtube_video_url", RemoteConfig.getInstance().getString("youtube_video_url"));
        if (TextUtils.isEmpty(feedUrl)) {
            return null;
        }
        if (lastNewsId != null) {
            feedUrl = Uri.parse(feedUrl).buildUpon().appendQueryParameter("lastNewsId", lastNewsId).build().toString();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(feedUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            String json = out.toString("UTF-8");
            YouTubeBean page = JSON.parseObject(json, YouTubeBean.class);
            if (lastNewsId == null && page != null) {
                SPUtils.put(CACHE_KEY, json);
            }
            return page;
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface VideoCallback {
        /**
         * page is null when nothing could be loaded.
         */
        void onVideosLoaded(YouTubeBean page);
    }
}
