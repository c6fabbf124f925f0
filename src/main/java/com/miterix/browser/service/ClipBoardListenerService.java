/*
 * Shows a short-lived overlay bar at the bottom of the screen with a web address passed in through
 * the "clipboard_url" extra, and stops itself after five idle minutes. onCreate sets up the window
 * manager and handler that onStartCommand relies on. Each command first puts the service in the
 * foreground, then shows the bar only if the text looks like a URL, no bar is marked as showing,
 * and BaseActivity.mIsRunInBackground is zero or less. The bar gets a click listener and a timed
 * removal, and every command restarts the five-minute countdown that ends in run() calling
 * stopSelf.
 */
package com.miterix.browser.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipBoardListenerService extends Service implements Runnable {
    WindowManager windowManager;
    /**
     * Cleared once a bar is added and set back only when adding fails, so at most one bar is shown
     * at a time while it stays false.
     */
    boolean canShowPopup = true;
    /**
     * Created in onCreate, which runs on the main thread, so the delayed removal and stop tasks
     * are posted to the main looper.
     */
    private Handler handler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setForegroundMode(true);
        if (intent == null) {
            // A null intent carries no text, so the service leaves foreground mode again and only
            // the idle countdown below runs.
            setForegroundMode(false);
        } else {
            String rawUrl = intent.getStringExtra("clipboard_url");
            if (rawUrl != null) {
                rawUrl = rawUrl.trim();
                if (canShowPopup && windowManager != null && rawUrl != null && BaseActivity.mIsRunInBackground <= 0) {
                    Pattern p = Pattern.compile("(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*");
                    Matcher matcher = p.matcher(rawUrl.startsWith("http") ? rawUrl : "http://" + rawUrl);
                    if (matcher.matches()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            WindowManager.LayoutParams layoutParams;
                            // From API 26 TYPE_APPLICATION_OVERLAY is used; older versions from
                            // API 21 use TYPE_TOAST. Below API 21 no bar is shown.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                            } else {
                                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
                            }
                            // Not focusable, so the bar does not take key input from the app
                            // underneath.
                            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                            layoutParams.height = (int) getResources().getDimension(R.dimen.l2);
                            layoutParams.windowAnimations = R.style.mv;
                            layoutParams.gravity = Gravity.BOTTOM;
                            View popupView = View.inflate(this, R.layout.e_, null);
                            TextView textView = (TextView) popupView.findViewById(R.id.se);
                            textView.setText(rawUrl);
                            try {
                                // If addView throws, the flag is restored so a later command can
                                // try again, and the service stops.
                                windowManager.addView(popupView, layoutParams);
                                canShowPopup = false;
                                AnalyticsUtil.logEvent("clipboard_search_show");
                            } catch (Exception e) {
                                e.printStackTrace();
                                canShowPopup = true;
                                stopSelf();
                            }
                            popupView.setOnClickListener(new SearchClickListener(this, popupView, rawUrl));
                            // auto remove this view in 3.5 seconds if user do not click
                            handler.postDelayed(new RemoveViewRunnable(this, popupView), 3500);
                        }
                    }
                }
            }
        }
        // Clearing the pending stop first means only the latest command's five-minute timer is
        // live, so each new command postpones shutdown.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 5 * 60 * 1000);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Only acts on API 26 and later; on older versions both calls do nothing. Enabling creates the
     * "clipboard" channel at minimum importance and posts the foreground notification under id
     * 1048574; disabling removes that notification.
     */
    final void setForegroundMode(boolean toEnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (toEnable) {
                NotificationChannel notificationChannel = new NotificationChannel("clipboard", getResources().getString(R.string.settings_about_notification), NotificationManager.IMPORTANCE_MIN);
                NotificationManager manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
                manager.createNotificationChannel(notificationChannel);
                Notification notification = new Notification.Builder(this, "clipboard").build();
                startForeground(1048574, notification);
            } else {
                stopForeground(true);
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start commands.
        return null;
    }

    @Override
    public void onCreate() {
        // Taken from the application context, and read in onStartCommand, where a null value
        // blocks the bar.
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        handler = new Handler();
    }

    @Override
    public void run() {
        this.stopSelf();
    }
}
