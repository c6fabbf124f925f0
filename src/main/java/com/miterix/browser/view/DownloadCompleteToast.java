/*
 * Shows a bottom popup for a finished download, with an icon, the file name and a play or open
 * button. The button opens the file in the video player, audio player, gallery or downloads
 * screen, chosen by MIME type. One shared instance lives in a static field: getInstance creates it
 * lazily and dismiss clears it, so the next getInstance after a dismissal builds a fresh popup.
 * show also keeps a stored download counter and, when it reads 3, posts a rating notice instead of
 * showing. The popup closes after three seconds, on its close view, or once the button's action
 * has been started.
 */
package com.miterix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.util.AppUtils;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.hub.browser.R;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadHelpers;
import com.miterix.videoplayer.bean.VideoInfo;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

public class DownloadCompleteToast extends PopupWindow implements View.OnClickListener {
    /**
     * Keeps the context passed to the first getInstance; later calls with another context reuse it
     * until dismiss runs.
     */
    public static DownloadCompleteToast downloadCompleteToast;
    private TextView titleView;
    private TextView actionButton;
    private Context context;
    private View closeView;
    private DownloadBean downloadBean;
    private ImageView iconView;

    public DownloadCompleteToast(Context context) {
        // -1, -1 make the popup MATCH_PARENT in both directions.
        super(View.inflate(context, R.layout.da, null), -1, -1);
        this.context = context;
        closeView = getContentView().findViewById(R.id.tq);
        iconView = (ImageView) getContentView().findViewById(R.id.iv);
        titleView = (TextView) getContentView().findViewById(R.id.t7);
        TextView description = (TextView) getContentView().findViewById(R.id.t5);
        actionButton = (TextView) getContentView().findViewById(R.id.t6);
        // Not focusable, so the window underneath keeps focus and keyboard input while the popup
        // shows.
        setFocusable(false);
        setTouchable(true);
        // A non-null background together with outside-touchable lets touches outside the content
        // dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setAnimationStyle(R.style.mw);
        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public static DownloadCompleteToast getInstance(Context context) {
        if (downloadCompleteToast == null) {
            downloadCompleteToast = new DownloadCompleteToast(context);
        }
        return downloadCompleteToast;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static reference is what lets getInstance build a new popup; a caller still
        // holding the old object holds a dismissed window.
        downloadCompleteToast = null;
    }

    @Override
    public void onClick(View v) {
        // Neither if has braces, so with a null bean or empty MIME type no action runs but the
        // popup still dismisses below.
        if (downloadBean != null)
            if (!TextUtils.isEmpty(downloadBean.getMimeType())) {
                if (downloadBean.getMimeType().contains("video/")) {
                    try {
                        // Built first so the error listener below can fall back to this generic
                        // open intent.
                        final Intent openIntent = DownloadHelpers.openFileIntent(context, downloadBean);
                        // The stored path is parsed as a URI, so it must be a file: URI string;
                        // anything else throws into the outer catch and the click only dismisses.
                        final File file = new File(new URI(downloadBean.getFilePath()));
                        Uri tempUri = null;
                        // From API 24 raw file URIs cannot be handed to other apps, so
                        // FileProvider is used with the package name as authority.
                        if (Build.VERSION.SDK_INT >= 24) {
                            tempUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
                        } else {
                            tempUri = Uri.fromFile(file);
                        }
                        final Uri videoUri = tempUri;
                        // The player only tests whether the file can be played: it is prepared
                        // asynchronously and released in either callback, never started.
                        final MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(context, videoUri);
                        } catch (Exception e) {
                            mediaPlayer.release();
                            // Released before rethrowing so the player is freed and the outer
                            // catch logs the error.
                            throw e;
                        }
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                try {
                                    // A file that prepares is opened in the app's own video player
                                    // through this action, with the file name as title.
                                    Intent intent = new Intent("com.hub.browser.video");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    VideoInfo videoInfo = new VideoInfo();
                                    videoInfo.title = file.getName();
                                    videoInfo.videoUri = videoUri.toString();
                                    intent.putExtra("info", videoInfo);
                                    context.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    mp.release();
                                }
                            }
                        });
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                try {
                                    // If preparation fails, the generic open intent is tried
                                    // instead.
                                    context.startActivity(openIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    mp.release();
                                }
                                return false;
                            }
                        });
                        mediaPlayer.prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (downloadBean.getMimeType().contains("audio/")) {
                    // The audio player gets a one-item path list, and index 0 selects that item.
                    ArrayList<String> mediaList = new ArrayList<>();
                    mediaList.add(downloadBean.getFilePath());
                    Intent intent = new Intent("com.hub.browser.audio");
                    intent.putExtra("index", 0);
                    intent.putExtra("array", mediaList);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (downloadBean.getMimeType().contains("image/")) {
                    ArrayList<DownloadBean> infoList = new ArrayList<>();
                    infoList.add(downloadBean);
                    Intent intent = new Intent("com.hub.browser.gallery");
                    intent.putParcelableArrayListExtra("info", infoList);
                    // NEW_TASK is needed when starting an activity from a non-Activity context;
                    // the video and audio branches set it in every case.
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } else {
                    // Any other MIME type opens the downloads screen with index 0.
                    Intent intent = new Intent(context, DownLoadActivity.class);
                    intent.putExtra("index", 0);
                    context.startActivity(intent);
                }
            }
        // In the video case this runs right after prepareAsync, so the callbacks fire after the
        // popup has closed.
        dismiss();
    }

    public void setButton(String text) {
        if (actionButton != null) {
            actionButton.setText(text);
        }
    }

    /**
     * The count check comes first: a stored value of exactly 3 skips the popup and posts
     * EVT_GLOBAL_STAR_NOTICE, and the count then becomes 4, so later calls show the popup again.
     */
    public void show(final DownloadBean downloadBean) {
        int downNum = SPUtils.getInt("download_num");
        if (downNum == 3) {
            dismiss();
            Bundle bundle = new Bundle();
            bundle.putInt("downNum", downNum);
            EventUtils.post(EventConstants.EVT_GLOBAL_STAR_NOTICE, bundle);
            LogUtils.log("please give us five stars");
        } else {
            // A null bean returns here, before the increment at the end, so it neither shows nor
            // counts.
            if (downloadBean == null) {
                dismiss();
                return;
            }
            this.downloadBean = downloadBean;
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The context must be an Activity, since it is cast here and in the auto-dismiss
            // check.
            super.showAtLocation(AppUtils.INSTANCE.topActivity((Activity) context), Gravity.BOTTOM, 0, 0);
            String fileName = downloadBean.getFileName();
            titleView.setText(fileName);
            String mime = downloadBean.getMimeType();
            // With an empty MIME type only the title updates; the icon and button keep their
            // earlier content.
            if (!TextUtils.isEmpty(mime)) {
                if (mime.contains("video/")) {
                    // Glide loads the file itself as the icon; the type-specific drawable appears
                    // only if that load fails.
                    DrawableRequestBuilder request = Glide.with(context).load(downloadBean.getFilePath());
                    request.error(R.drawable.download_video_icon);
                    request.into(iconView);
                    actionButton.setText(R.string.base_play);
                } else if (mime.contains("audio/")) {
                    DrawableRequestBuilder request = Glide.with(context).load(downloadBean.getFilePath());
                    request.error(R.drawable.download_mp3_icon);
                    request.into(iconView);
                    actionButton.setText(R.string.base_play);
                } else {
                    DrawableRequestBuilder request;
                    int placeholder;
                    // Images and other files load the same way and differ only in the fallback
                    // drawable.
                    if (mime.contains("image")) {
                        request = Glide.with(context).load(downloadBean.getFilePath());
                        placeholder = R.drawable.download_image_icon;
                    } else {
                        request = Glide.with(context).load(downloadBean.getFilePath());
                        placeholder = R.drawable.download_unknow_icon;
                    }
                    request.error(placeholder);
                    request.into(iconView);
                    actionButton.setText(R.string.base_open);
                }
            }
            // Dismisses after 3000 ms unless the activity is finishing or the popup is already
            // closed; exceptions are logged rather than thrown from the posted runnable.
            getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (context != null && !((Activity) context).isFinishing() && isShowing()) {
                            dismiss();
                        }
                    } catch (Exception e) {
                        LogUtils.log(e);
                    }
                }
            }, 3000);
        }
        // Reached after both the popup and the rating notice, so every call except the null-bean
        // return advances the count.
        downNum += 1;
        SPUtils.put("download_num", downNum);
    }
}
