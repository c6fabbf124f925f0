/*
 * Full-screen video player activity that hosts a VideoView built in code. Each incoming intent,
 * whether at creation or through onNewIntent, resets the view and requests storage write
 * permission. A VideoOpenListener bound to that intent starts playback once the permission is
 * granted. Lifecycle callbacks pause, resume and release the view, and permission results are
 * forwarded to PermissionManager, which is cleared on destroy.
 */
package com.miterix.browser.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.videoplayer.VideoView;
import com.miterix.videoplayer.listener.VideoControlListener;
import com.belbefen.utils.LogUtils;

import lib.permission.core.PermissionManager;

public class VideoPlayActivity extends Activity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.BLACK);
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // Sticky immersive mode, which hides the navigation bar, is applied only on screens
        // without a notch.
        if (!CommonUtils.isNotchScreen()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnVideoControlListener(new VideoControlListener( ) {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onSwitchOrientation() {
                // Requests the opposite of the current orientation, landscape when portrait and
                // portrait otherwise. The newly requested value is then passed to the view.
                setRequestedOrientation(android.support.design.util.AppUtils.INSTANCE.isPortrait(VideoPlayActivity.this) ?
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoView.onOrientationChanged(getRequestedOrientation());
                AnalyticsUtil.logEvent("video_switch_direction");
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    AnalyticsUtil.logEvent("video_direction_portrait");
                }
            }

            @Override
            public void onControlAction(int i) {

            }
        });
        Intent intent = getIntent();

        // The view is reset before the permission request, and playback starts only in the
        // listener's onGranted.
        videoView.reset();

        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new VideoOpenListener(this, intent));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces whatever was playing. The view is reset and the permission flow
        // runs again with a listener for the new intent.
        videoView.reset();

        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new VideoOpenListener(this, intent));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release and clear share one try, so a failure during teardown is only logged, and a
        // throw from release skips the clear.
        try {
            videoView.release();
            PermissionManager.getInstance().clear();
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to PermissionManager before the default handling.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
