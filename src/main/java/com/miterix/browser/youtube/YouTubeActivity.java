package com.miterix.browser.youtube;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;

/**
 * Plays the video named by the "youtube_video_id" extra in the YouTube app, then closes. Without
 * the app, the video's page is loaded in the browser instead.
 */
public class YouTubeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra("youtube_video_id");
        if (!TextUtils.isEmpty(videoId)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
            intent.setPackage("com.google.android.youtube");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, "https://m.youtube.com/watch?v=" + videoId);
            }
        }
        finish();
    }
}
