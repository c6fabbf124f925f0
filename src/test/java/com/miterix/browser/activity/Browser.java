package com.miterix.browser.activity;

import android.view.View;
import android.webkit.WebView;

import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.webcore.MixedWebView;
import com.miterix.downloader.DownloadManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * BrowserActivity as the launcher opens it, with the web engine's part played for the pages its tabs
 * load: Robolectric's WebView loads nothing and calls no client, so finish() makes the calls the
 * engine makes when a page has loaded.
 */
public final class Browser {

    public static final String HOME = "file:///android_asset/home.html";

    public final ActivityController<BrowserActivity> controller;
    public final BrowserActivity activity;

    public Browser() {
        // a new process holds no tabs: drop any a test that left its activity running kept
        TabManager.getInstance(RuntimeEnvironment.getApplication()).release();
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        idle();
        // the download library starts in the background with the app
        waitFor(() -> DownloadManager.isEnabled() && DownloadManager.getInstance().getContext() == activity.getApplication());
        finish(HOME);
        idle();
    }

    /** Idles the main looper until the condition holds, as background work ends. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dialog the page shows (CustomDialog is tagged with its activity's name). */
    public View dialog() {
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(BrowserActivity.class.getName());
        return dialog == null || !dialog.isAdded() ? null : dialog.getContentView();
    }

    public static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    public TabManager tabs() {
        return TabManager.getInstance(activity);
    }

    /** The current tab's web view. */
    public MixedWebView page() {
        return tabs().getCurrentWebView();
    }

    /** The engine view the current tab shows. */
    public WebView shown() {
        MixedWebView page = page();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof WebView && page.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (WebView) page.getChildAt(i);
            }
        }
        return null;
    }

    /** Loads url in the current tab as a typed address does (event 4003), and the engine loads it. */
    public void open(String url) {
        EventUtils.post(4003, url);
        idle();
        finish(url);
        idle();
    }

    /**
     * The engine's calls for a load of url finished in each of the current tab's views asked for it.
     * Idle afterwards: a page left loading keeps the loading view's endless animation running.
     */
    public void finish(String url) {
        MixedWebView page = page();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (!(page.getChildAt(i) instanceof WebView)) {
                continue;
            }
            WebView view = (WebView) page.getChildAt(i);
            ShadowWebView shadow = shadowOf(view);
            if (url.equals(shadow.getLastLoadedUrl()) && view.copyBackForwardList().getSize() == 0) {
                shadow.pushEntryToHistory(url);
                shadow.getWebViewClient().onPageStarted(view, url, null);
                shadow.getWebViewClient().doUpdateVisitedHistory(view, url, false);
                shadow.getWebViewClient().onPageFinished(view, url);
                shadow.getWebChromeClient().onProgressChanged(view, 100);
                shadow.getWebChromeClient().onReceivedTitle(view, "Page " + url);
            }
        }
    }

    public void click(int id) {
        // the bottom bar's tab button ignores a tap within 100 ms of real time after the last one
        try {
            Thread.sleep(110);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        activity.findViewById(id).performClick();
        idle();
    }

    /** Leaves the app as the system ends the activity. */
    public void close() {
        controller.pause().stop().destroy();
    }
}
