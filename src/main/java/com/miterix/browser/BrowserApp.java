/*
 * Sets up process-wide services when the application starts, but only in the main process: a
 * debounced clipboard listener that hands new clip text to a service, a one-time choice of install
 * channel stored in shared preferences and reported to Firebase, a locale receiver, and a
 * foreground/background tracker that keeps the static isAppInFront flag current. The download
 * library and settings are initialized on a shared cached thread pool, which other classes reach
 * through runInBackground. Static helpers expose the application context, a main-thread Handler
 * and a startup timer based on startTime, which onCreate sets before anything else.
 */
package com.miterix.browser;

import app.base.core.BaseApplication;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import base.app.AppHolder;

import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.receiver.LocaleChangedReceiver;
import com.miterix.browser.service.ClipBoardListenerService;
import com.miterix.browser.utils.AppFrontBackHelper;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.downloader.DownloadConfig;
import com.miterix.downloader.DownloadManager;
import com.belbefen.utils.SPUtils;
import com.belbefen.utils.LogUtils;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BrowserApp extends BaseApplication {
    public static long startTime;
    public static int startupState = -1;
    /**
     * Cached pool: it creates threads on demand and reuses idle ones, so tasks passed to
     * runInBackground never wait for a fixed number of workers.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper at class load, so anything posted through getMainHandler runs on
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static long minClipIntervalMs = 2000;
    /**
     * Time of the last clipboard change that was acted on; starting at zero lets the first change
     * always pass the interval check.
     */
    private long lastClipTime = 0;
    /**
     * Starts true; the front/back listener registered in onCreate sets it on each transition.
     */
    public static boolean isAppInFront = true;    // enter browser by recent or not, send the flag

    @Override
    public void onCreate() {
        super.onCreate();
        // Taken first so logStartTime measures from here; it runs in every process, so the final
        // log line works in secondary processes too.
        startTime = System.currentTimeMillis();
        // inject app context to AppHolder
        AppHolder.getInstance().init(this);
        io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics()); // BrowserActivity needs Crashlytics
        // only init in the main process
        if (CommonUtils.isMainProcess(this)) {
            // register clipboard listener
            final ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                @Override
                public void onPrimaryClipChanged() {
                    // Changes within 2000 ms of the last accepted one are dropped, and dropped
                    // ones do not move lastClipTime: with an accepted change at t=0, a change at
                    // t=1500 is ignored and one at t=2001 is handled.
                    if (System.currentTimeMillis() - lastClipTime <= minClipIntervalMs) {
                        return;
                    }
                    lastClipTime = System.currentTimeMillis();
                    try {
                        if (clipboardManager.hasPrimaryClip() &&
                                (clipboardManager.getPrimaryClip().getItemCount() > 0)) {
                            // This returns the first item of the primary clip.
                            CharSequence addedText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
                            // Clip items without a text form give null here and are skipped.
                            if (addedText == null) {
                                return;
                            }
                            Intent intent = new Intent(BrowserApp.this, ClipBoardListenerService.class);
                            intent.putExtra("clipboard_url", addedText.toString());
                            // From Android 8.0 a background app may not start an ordinary service,
                            // so the foreground variant is used; Android then requires the started
                            // service to call startForeground promptly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure reading the clip or starting the service is logged rather
                        // than escaping the listener.
                        LogUtils.logError(e);
                    }
                }
            });
            // firebase
            try {
                // Stored channel_type: 0 means not yet decided, negative means pre-install,
                // positive means store install; once written it is never 0 again, so the date
                // check below runs only on the first launch with empty preferences.
                int channelType = SPUtils.getInt("channel_type", 0);
                String channel;
                if (channelType < 0) {
                    channel = "PRE_INSTALL";
                } else if (channelType == 0) {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                    Date installDate = new Date(packageInfo.firstInstallTime);
                    Date today = new Date();
                    // Compares the local calendar day only: installed at 23:50 and first opened at
                    // 00:10 the next day counts as PRE_INSTALL and stores -1.
                    if (installDate.getYear() == today.getYear()
                            && installDate.getMonth() == today.getMonth()
                            && installDate.getDate() == today.getDate()) {
                        channel = "GP";
                        channelType = 1;
                    } else {
                        channel = "PRE_INSTALL";
                        channelType = -1;
                    }
                    SPUtils.put("channel_type", channelType);
                } else {
                    channel = "GP";
                }
                // The label is rebuilt from channelType, which agrees with channel in every branch
                // above.
                LogUtils.log("channel==" + (channelType > 0 ? "GP" : "PRE_INSTALL"));
                // Firebase is initialized before the analytics call below and before RemoteConfig
                // needs a default FirebaseApp; any exception in this block is swallowed so the
                // remaining setup still runs.
                com.google.firebase.FirebaseApp.initializeApp(BrowserApp.getAppContext());
                com.google.firebase.analytics.FirebaseAnalytics.getInstance(BrowserApp.getAppContext())
                        .setUserProperty("channel", channel);
                new com.flurry.android.FlurryAgent.Builder()
                        .withLogEnabled(false)
                        .withCaptureUncaughtExceptions(true)
                        .withContinueSessionMillis(10)
                        .withLogLevel(Log.VERBOSE)
                        .build(this, "YOUR_FLURRY_API_KEY");
            } catch (Exception ignored) {
            }

            // locale change broadcast receiver
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            // Registered on the application itself, so the receiver stays active for the life of
            // the process.
            registerReceiver(new LocaleChangedReceiver(), intentFilter);

            new com.miterix.browser.utils.AppFrontBackHelper().register(this,
                    new AppFrontBackHelper.OnAppStatusListener() {
                        @Override
                        public void onFront() {
                            LogUtils.log("AppFrontBackHelper on front");
                            // Each return to the foreground logs one analytics event carrying
                            // action enter_browser_from_recent, then marks the app as in front.
                            Bundle bundle = new Bundle();
                            bundle.putString("action", "enter_browser_from_recent");
                            com.google.firebase.analytics.FirebaseAnalytics firebase =
                                    com.google.firebase.analytics.FirebaseAnalytics.getInstance(
                                            getAppContext());
                            firebase.logEvent("phoenix_proactive",
                                    bundle.size() == 0 ? null : bundle);
                            isAppInFront = true;
                        }

                        @Override
                        public void onBack() {
                            LogUtils.log("AppFrontBackHelper on back");
                            isAppInFront = false;
                        }
                    });

            // Download and settings setup runs on the shared pool so onCreate returns without
            // waiting for it; code that uses DownloadManager or SettingsHelper early may run
            // before this finishes.
            Runnable appInit = new Runnable() {
                @Override
                public void run() {
                    // init download lib
                    Context context = BrowserApp.this;
                    DownloadConfig.Builder builder = new DownloadConfig.Builder();
                    builder.setDownloadDir(SettingsHelper.getDownloadDir());
                    builder.setAutoRetry(true);
                    builder.setDebug(false);
                    // The task count passed on is one more than the stored setting, e.g. a setting
                    // of 2 passes 3.
                    builder.setTaskNum(SettingsHelper.getDownloadTaskNum() + 1);
                    DownloadManager.init(context, builder.build());

                    // init then postInit, in that order, after the download manager has been
                    // configured.
                    SettingsHelper.init();
                    SettingsHelper.postInit();
                }
            };
            executor.execute(appInit);
        } else {
            LogUtils.log("not main process, ignore application init");
        }
        // Logged in every process, e.g. "Application end, t=85" when onCreate took 85 ms.
        logStartTime("Application end");
    }

    /**
     * Queues the runnable on the same pool that runs the startup init; tasks can run in parallel,
     * so no order between them is kept.
     */
    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void logStartTime(String tag) {
        Log.i("START_TIME", tag + ", t=" + (System.currentTimeMillis() - startTime));
    }

    /**
     * Returns the context stored by AppHolder.init at the start of onCreate.
     */
    public static Context getAppContext() {
        return AppHolder.getInstance().getContext();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
