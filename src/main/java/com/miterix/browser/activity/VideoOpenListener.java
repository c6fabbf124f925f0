/*
 * Once permission is granted, builds a VideoInfo for the activity's player and starts playback.
 * The video comes from the intent's data URI when there is one, titled after the resolved file or
 * the last segment of the URI path. Otherwise it comes from the serialized info extra. For
 * analytics, the text after the first dot in the title is logged as the format.
 */
package com.miterix.browser.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.videoplayer.bean.VideoInfo;

import java.io.File;

class VideoOpenListener implements PermissionUtils.PermissionListener {
    final Intent intent;
    final VideoPlayActivity activity;

    VideoOpenListener(VideoPlayActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onGranted() {
        try {
            VideoInfo videoInfo;
            if (intent != null && intent.getData() != null) {
                Uri uri = intent.getData();
                File file = android.support.design.util.AppUtils.INSTANCE.getFileFromUri(activity, uri);
                videoInfo = new VideoInfo();
                if (file != null && file.exists()) {
                    videoInfo.title = file.getName();
                } else {
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // Takes the text after the last slash, so /movies/clip.mp4 gives clip.mp4.
                        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
                        videoInfo.title = fileName;
                    }

                }
                videoInfo.videoUri = uri.toString();
            } else {
                videoInfo = (VideoInfo) intent.getSerializableExtra("info");
            }
            if (videoInfo != null) {
                activity.videoView.play(videoInfo);
                if (!TextUtils.isEmpty(videoInfo.title) && videoInfo.title.contains("") && videoInfo.title.indexOf(".") != -1 && videoInfo.title.split("[.]").length > 1) {
                    // Index 1 of the dot split is the text after the first dot, so clip.mp4 logs
                    // mp4 and a.b.mp4 logs b.
                    AnalyticsUtil.videoPlay(videoInfo.title.split("[.]")[1]);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the info or starting playback closes the player activity.
            activity.finish();
        }
    }

    /**
     * On denial nothing is played, and the view stays in the state reset() left it in.
     */
    @Override
    public void onDenied() {

    }
}
