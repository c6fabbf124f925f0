package com.miterix.browser;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

/**
 * The README's start command, not a test: does the host's part of starting the app. It launches the
 * manifest's launcher intent (the manifest's Application is created by Robolectric), follows the activity
 * the launcher starts, lets the device run a few seconds, prints the resumed screen's view tree with its
 * visible texts (and each WebView's loaded URL) and writes target/screen.png. -Durl=... is delivered to
 * the started activity as a VIEW intent, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the host's device: free memory and storage, as a phone reports them
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1L << 30;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = launch(launcher);
        Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            controller = launch(next);
            next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        }
        Activity activity = controller.get();
        run(activity, 3000);
        String url = System.getProperty("url");
        if (url != null && !url.isEmpty()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(activity, activity.getClass());
            controller.pause().newIntent(view).resume(); // Android pauses an activity before a new intent
            run(activity, 1000);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Resumed: " + activity.getClass().getName());
        print(root, 0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Lets the device run for the given time, as a phone does after a start: the main looper's clock
     * advances (delayed posts run), the app's background threads get that time, and the services the
     * app asked to start are run, as the system would. Robolectric's WebView loads nothing, so the
     * host also plays the engine's part for each page handed to a WebView: its client hears the page
     * start, the history update and the page finish.
     */
    private static void run(Activity activity, long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Intent service;
            while ((service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            }
            Thread.sleep(100);
            step();
            loadPages(activity.getWindow().getDecorView());
        }
    }

    private static final Map<WebView, String> LOADED = new WeakHashMap<>();

    /** Plays the engine's part for each page newly handed to a WebView under view. */
    public static void loadPages(View view) {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            String url = Shadows.shadowOf(webView).getLastLoadedUrl();
            WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
            if (url != null && client != null && !url.equals(LOADED.put(webView, url))) {
                client.onPageStarted(webView, url, null);
                client.doUpdateVisitedHistory(webView, url, false);
                client.onPageFinished(webView, url);
                if (Shadows.shadowOf(webView).getWebChromeClient() != null) {
                    Shadows.shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                loadPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // ids made at run time have no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView && Shadows.shadowOf((WebView) view).getLastLoadedUrl() != null) {
            line.append(" loaded ").append(Shadows.shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    /**
     * Runs the main looper's tasks due in the next 100 ms, at most a frame's worth of them: a page left
     * loading keeps the loading view's endless animation posting frames, which an idle never ends.
     */
    public static void step() {
        ShadowLooper looper = Shadows.shadowOf(android.os.Looper.getMainLooper());
        long end = android.os.SystemClock.uptimeMillis() + 100;
        for (int i = 0; i < 500 && !looper.isIdle() && looper.getNextScheduledTaskTime().toMillis() <= end; i++) {
            looper.runOneTask();
        }
        if (android.os.SystemClock.uptimeMillis() < end) {
            ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(end - android.os.SystemClock.uptimeMillis()));
        }
    }

}
