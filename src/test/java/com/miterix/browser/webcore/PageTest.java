/*
 * These tests drive what a loaded page offers: its long-press menu, links that leave for apps, the
 * store or downloads, history, ad blocking and the "phoenix" script bridge. Before each test, a
 * Browser fixture opens PAGE, and each test acts through its shown WebView. With ShadowWebView the
 * tests play the engine's part: they set hit results, call the WebViewClient methods and answer
 * script callbacks. Browser.idle() or Browser.waitFor() then runs the app's reaction before
 * dialogs, tabs, databases or started intents are read.
 */
package com.miterix.browser.webcore;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.view.MotionEvent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.Browser;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.webcore.jsbridge.JsBridge;
import com.belbefen.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page's long-press menu, its links to apps and files, its history, ad blocking and its script bridge. */
@RunWith(RobolectricTestRunner.class)
public class PageTest {

    /**
     * Every test starts on this page; history stores it without the trailing slash.
     */
    private static final String PAGE = "https://a.example/";
    private static final String LINK = "https://link.example/next";

    private Browser browser;

    @Before
    public void start() {
        // Storage permissions are granted before the page opens, so they are in place from the
        // first load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        browser = new Browser();
        browser.open(PAGE);
    }

    @After
    public void close() {
        browser.close();
    }

    @Test
    public void longPressedLinkIsCopiedSharedAndOpenedInBackgroundOrANewWindow() {
        // A link hit test with the copy entry puts the link on the clipboard once the queue is
        // idle.
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK, R.string.web_menu_copy_link);
        Browser.idle();
        ClipboardManager clipboard = (ClipboardManager) browser.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // One share target is registered, so the share dialog's grid lists exactly that app at
        // position 0.
        ResolveInfo app = app("com.example.share");
        shadowOf(browser.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK, R.string.web_menu_share_link);
        Browser.idle();
        GridView apps = findGrid(browser.dialog());
        apps.performItemClick(null, 0, 0);
        // The started intent carries the link as EXTRA_TEXT and is aimed at the chosen package.
        Intent shared = shadowOf(browser.activity).getNextStartedActivity();
        assertEquals(LINK, shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.share", shared.getComponent().getPackageName());

        // Opening in the background adds a second tab loading LINK while tab 0 stays current.
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK, R.string.web_menu_open_in_background);
        Browser.idle();
        assertEquals(2, browser.tabs().getTabCount());
        assertEquals(0, browser.tabs().getCurrentIndex());
        assertEquals(LINK, browser.tabs().getTabs().get(1).webView.getUrl());

        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK, R.string.web_menu_open_new_window);
        // The fixture finishes both loads, home first and then the link, before the tabs are
        // checked.
        browser.finish(Browser.HOME);
        browser.finish(LINK);
        Browser.idle();
        // The new window makes a third tab; it becomes current at index 1 and shows LINK.
        assertEquals(3, browser.tabs().getTabCount());
        assertEquals(1, browser.tabs().getCurrentIndex());
        assertEquals(LINK, browser.page().getUrl());

    }

    @Test
    public void longPressedAdIsHiddenAndItsRuleKept() {
        longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, LINK, R.string.settings_ad_block);
        Browser.idle();
        // The ad entry runs the page's hide-element script with the link and the two fixed
        // arguments shown.
        assertEquals("removeAdElementAndSaveInfo(\"" + LINK + "\",\"0\",\"200\")",
                shadowOf(browser.shown()).getLastEvaluatedJavascript());
        // the page's script hands back the rule it made for the element it hid
        ((JsBridge) shadowOf(browser.shown()).getJavascriptInterface("phoenix")).addAdBlockRule("a.example", "{\"tag_name\":\"A\"}");
        Browser.idle();
        assertEquals("a.example", AdBlockDao.getInstance().getAdList().get(0).getAdHostName());
    }

    @Test
    public void longPressedImageIsSavedAsADownload() {
        longPress(WebView.HitTestResult.IMAGE_TYPE, "https://img.example/pic.png", R.string.web_menu_save_image);
        // The save dialog appears only after further work, so the test polls until it exists;
        // R.id.rv holds the file name, the URL's last segment.
        Browser.waitFor(() -> browser.dialog() != null);
        assertEquals("pic.png", ((TextView) browser.dialog().findViewById(R.id.rv)).getText().toString());
    }

    @Test
    public void linksToAppsAndPlayOpenTheAppsAndFileLinksDownload() {
        WebView view = browser.shown();
        shadowOf(browser.activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("myapp://open")).addCategory(Intent.CATEGORY_BROWSABLE), app("com.example.myapp"));
        // A scheme that an installed app handles is taken over (the method returns true), and
        // confirming the dialog with R.id.rq starts that app with the URI unchanged.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "myapp://open"));
        Browser.idle();
        browser.dialog().findViewById(R.id.rq).performClick();
        Browser.idle();
        assertEquals(Uri.parse("myapp://open"), shadowOf(browser.activity).getNextStartedActivity().getData());

        // A store details page is rewritten to a market: URI for the same id and pinned to the
        // store package.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://play.google.com/store/apps/details?id=com.example.game"));
        Intent store = shadowOf(browser.activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.game"), store.getData());
        assertEquals("com.android.vending", store.getPackage());

        // An .apk link is taken over and offered as a download named after the file.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://files.example/tool.apk"));
        Browser.waitFor(() -> browser.dialog() != null);
        assertEquals("tool.apk", ((TextView) browser.dialog().findViewById(R.id.rv)).getText().toString());
    }

    @Test
    public void visitsAreRecordedOutsideIncognito() {
        // The first visit is written in the background, so the test waits until one row exists.
        Browser.waitFor(() -> HistoryDatabase.getInstance().queryAll().size() == 1);
        HistoryItem item = HistoryDatabase.getInstance().queryAll().get(0);
        assertEquals("https://a.example", item.getUrl());
        assertEquals("Page " + PAGE, item.getTitle());

        // With incognito on, the two further visits add no rows.
        SPUtils.put("settings_incognito", true);
        browser.open("https://b.example/");
        browser.open("https://c.example/");
        assertEquals(1, HistoryDatabase.getInstance().queryAll().size());
    }

    @Test
    public void adRequestsAreBlockedAndCounted() {
        WebView view = browser.shown();
        // A request to an ad host gets a replacement response (non-null), while an ordinary one
        // returns null and loads normally; only the blocked one raises the counter to 1.
        assertNotNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, "https://ad.doubleclick.net/ad.js"));
        assertNull(shadowOf(view).getWebViewClient().shouldInterceptRequest(view, "https://a.example/app.js"));
        assertEquals(1, SPUtils.getInt("settings_ad_block_num", 0));
    }

    @Test
    public void markedRequestFetchesOnlyTheConfiguredAdScript() throws Exception {
        // The server handler adds from its own thread while the test reads, hence a concurrent
        // list.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "run();".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The config maps a page-domain pattern to the one script URL the app may fetch on the
            // page's behalf.
            SPUtils.put("ad_info_content", "{\"adJsMapList\":[{\"adJsDomain\":\".*a.example.*\",\"adJsUrl\":\"" + base + "/ad.js\"}]}");
            // The config is cached in a static field; clearing it makes the app read the new
            // setting.
            Field read = SettingsHelper.class.getDeclaredField("adConfig"); // read once at the start
            read.setAccessible(true);
            read.set(null, null);
            WebView view = browser.shown();
            // The page asks through the marked query parameter; the configured script is fetched
            // and returned.
            WebResourceResponse script = shadowOf(view).getWebViewClient().shouldInterceptRequest(view,
                    PAGE + "?QRAHFYhjkjAASC6j=" + Uri.encode(base + "/ad.js"));
            assertEquals("run();", body(script));
            // A different URL in the same parameter gets an empty body and never reaches the
            // server, so only /ad.js is asked.
            WebResourceResponse other = shadowOf(view).getWebViewClient().shouldInterceptRequest(view,
                    PAGE + "?QRAHFYhjkjAASC6j=" + Uri.encode(base + "/private"));
            assertEquals("", body(other));
            assertEquals(Arrays.asList("/ad.js"), asked);
        } finally {
            server.stop(0);
        }
    }

    private static String body(WebResourceResponse response) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Reads until read() returns 0 or -1 at the end of the stream.
        for (int n; (n = response.getData().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void pageEventsReachOnlyTheViewsNavigation() {
        WebView view = browser.shown();
        JsBridge bridge = (JsBridge) shadowOf(view).getJavascriptInterface("phoenix");
        // The bridge's reload event reloads the view once, and its destroy event leaves the view
        // alive.
        bridge.onEvent("reload");
        bridge.onEvent("destroy");
        Browser.idle();
        assertEquals(1, shadowOf(view).getReloadInvocations());
        assertFalse(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void pageScriptAddsABookmark() {
        JsBridge bridge = (JsBridge) shadowOf(browser.shown()).getJavascriptInterface("phoenix");
        // The bridge call opens the add-bookmark dialog; only its confirm button R.id.rq saves the
        // page.
        bridge.addToBookmarks();
        Browser.idle();
        browser.dialog().findViewById(R.id.rq).performClick();
        List<com.miterix.browser.bean.BookmarkItem> bookmarks = BookmarkDao.getInstance().getAllBookmarks();
        assertEquals(1, bookmarks.size());
        assertEquals("https://a.example", bookmarks.get(0).getUrl());
    }

    /**
     * The user's long press on the shown view (the finger down, then the press as the engine passes
     * it to the view's listener), the engine's answers (the script the view runs, then the link
     * handed to the message the view gave), and the menu entry chosen.
     */
    private void longPress(int type, String extra, int entry) {
        WebView view = browser.shown();
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        // A finger down at (100, 200) on the page view, as a press would start.
        browser.page().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        shadowOf(view).getOnLongClickListener().onLongClick(view);
        // The script the view ran answers "null", which lets the view go on to ask the engine for
        // the link.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        Message message = browser.page().handler.obtainMessage();
        // Image hits pass their address under "src", others under "url".
        message.getData().putString(type == WebView.HitTestResult.IMAGE_TYPE ? "src" : "url", extra);
        message.sendToTarget();
        Browser.idle();
        // The menu is the latest popup's ListView; each row whose R.id.tc label matches is
        // clicked, so a missing label clicks nothing.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        String label = browser.activity.getString(entry);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (label.equals(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.tc)).getText().toString())) {
                menu.performItemClick(null, i, i);
            }
        }
    }

    /**
     * A minimal ResolveInfo for the shadow package manager; the activity name is the package plus
     * ".Main", and the filter is empty.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.filter = new IntentFilter();
        return info;
    }

    /**
     * A depth-first search that returns the first GridView, or null if the tree has none.
     */
    private static GridView findGrid(android.view.View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
