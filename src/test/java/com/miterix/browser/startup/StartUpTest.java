/*
 * These Robolectric tests check how the browser starts and how it then reacts to intents and the
 * back key. The application and preferences are shared, and before each test device() gives the
 * emulated phone memory and storage and releases tabs and the database left by the last test.
 * Tests that need the browser call start(), which builds BrowserActivity, runs each AssistService
 * it asked for, and lets time pass with run(). run() moves the helper StartApp on and reports
 * loaded pages, so later deliver() calls meet a browser whose first tab is ready. After each test,
 * close() tears down the activity kept in browser.
 */
package com.miterix.browser.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbefen.utils.AppVersionUtils;
import com.belbefen.utils.SPUtils;
import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.StartApp;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.SplashActivity;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.activity.home.HomeFragment;
import com.miterix.browser.activity.home.MainFragment;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.constant.SiteConstants;
import com.miterix.browser.service.ClipBoardListenerService;
import com.miterix.browser.service.dbremoveservice.AssistService;
import com.miterix.browser.db.BrowserDatabaseHelper;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.youtube.YoutubePlayListActivity;
import com.miterix.downloader.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Start-up jobs: the launcher through SplashActivity to BrowserActivity with its home page, the
 * application's own start, the intents BrowserActivity takes while running, and exit by back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * The Robolectric application, which the launch test asserts is a BrowserApp; preferences and
     * started services are read through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start() or by the hot-words test and left null elsewhere; close() and run() use it to
     * know whether a browser exists.
     */
    private ActivityController<BrowserActivity> browser;

    @Before
    public void device() {
        // a phone's free memory and storage; Robolectric reports none, and Splash exits on low memory
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1L << 30 bytes is 1 GiB free, enough to keep Splash from taking its low-memory exit.
        memory.availMem = 1L << 30;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The data directory reports 1 << 20 blocks, of which 1 << 19 are free and available, so
        // half the storage is free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // a new process: no tabs or database left open by an earlier test's screens
        TabManager.getInstance(app).release();
        // Closing the shared helper here makes the next screen reopen the database for this test's
        // run.
        BrowserDatabaseHelper.getInstance().close();
    }

    @After
    public void close() {
        // Tests that only run SplashActivity or a service never set browser, so there is nothing
        // to tear down for them.
        if (browser != null) {
            browser.pause().stop().destroy();
        }
    }

    @Test
    public void launcherGoesThroughSplashToBrowserWithFirstLaunchMigrations() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        assertTrue(app instanceof BrowserApp);
        // Splash forwards at once on a first launch, so its first started activity must already be
        // BrowserActivity, with the launcher category kept.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(splash.isFinishing());
        // On a first install both the last and the install version codes equal the running
        // version.
        assertEquals(AppVersionUtils.getVersionCode(), SPUtils.getInt("last_version_code"));
        assertEquals(AppVersionUtils.getVersionCode(), SPUtils.getInt("install_version_code"));
        assertEquals("phoenix2.0.0", SPUtils.getString("pattern_upgrade_code"));
        // no YouTube app on this device
        assertFalse(SPUtils.getBoolean("settings_youtube_plugin", true));
    }

    @Test
    public void guideShowsOnceAndItsButtonOpensTheBrowser() {
        // With the guide flag set, Splash shows the guide instead of forwarding, and it clears the
        // flag so the guide appears only once.
        SPUtils.put("show_guide", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        assertNull(Shadows.shadowOf(splash).getNextStartedActivity());
        assertFalse(SPUtils.getBoolean("show_guide"));
        // R.id.po is the guide's button; clicking it is the only thing that starts BrowserActivity
        // in this test.
        splash.findViewById(R.id.po).performClick();
        assertEquals(BrowserActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeFromAnOldVersionMovesOldSettings() {
        // The last version 1200 is newer than the install version 1100, so this is an upgrade and
        // not a first launch; the install code must stay 1100.
        SPUtils.put("last_version_code", 1200);
        SPUtils.put("install_version_code", 1100);
        SPUtils.put("settings_full_screen", true);
        // An old card-switch map that turns card 10002 off; after the migration it is empty and
        // home_switch_news reads false.
        SPUtils.put("home_page_card_switch", "{\"10002\":false}");
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        assertFalse(SPUtils.getBoolean("settings_full_screen", true));
        assertFalse(SPUtils.getBoolean("home_switch_news", true));
        assertEquals("", SPUtils.getString("home_page_card_switch"));
        assertEquals(1100, SPUtils.getInt("install_version_code"));
        assertEquals(AppVersionUtils.getVersionCode(), SPUtils.getInt("last_version_code"));
    }

    @Test
    public void browserStartsWithItsHomePageTheDefaultShortcutsAndOneTab() throws Exception {
        BrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.e5) instanceof MainFragment);
        // The first nine keys of defaultSites, in the map's own order, are the tiles expected on
        // the home grid; next() throws if the map has fewer than nine.
        List<String> expected = new ArrayList<>();
        Iterator<String> names = SiteConstants.defaultSites.keySet().iterator();
        while (expected.size() < 9) {
            expected.add(names.next());
        }
        RecyclerView grid = activity.findViewById(R.id.ec);
        // The shortcuts load in the background, so the test gives them up to 50 rounds of 100 ms
        // of device time and stops once nine named tiles appear.
        for (int i = 0; i < 50 && tileTitles(grid).size() < 9; i++) {
            run(100);
        }
        assertEquals(expected, tileTitles(grid));
        assertTrue(SPUtils.getBoolean("short_cut_init"));
        assertEquals(1, TabManager.getInstance(activity).getTabCount());
        // The first start counts one day of use.
        assertEquals(1L, SPUtils.getLong("usage_days"));
    }

    @Test
    public void fullVersionGetsTheCardHomePage() throws Exception {
        // With the full-version flag, the home container R.id.e5 holds HomeFragment in place of
        // MainFragment.
        SPUtils.put("settings_full_version", true);
        BrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.e5) instanceof HomeFragment);
    }

    @Test
    public void shortcutsEmptiedByTheUserAreNotSeededAgain() throws Exception {
        // The flag says the default shortcuts were seeded once already, so AssistService must
        // leave the now empty table empty.
        SPUtils.put("short_cut_init", true);
        // Flags 0 and start id 1, as a plain startService call delivers them.
        AssistService service = Robolectric.buildService(AssistService.class, new Intent(app, AssistService.class)).create().startCommand(0, 1).get();
        // The service works off the main thread and stops itself when done; up to 100 run(100)
        // rounds wait for that.
        for (int i = 0; i < 100 && !Shadows.shadowOf(service).isStoppedBySelf(); i++) {
            run(100);
        }

        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertEquals(0, ShortCutDao.getInstance().getTopShortCuts().size());
    }

    @Test
    public void applicationStartListensToTheClipboardAndLocaleAndStartsTheDownloadLibrary() throws Exception {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "www.example.com/a"));
        // Setting the clipboard is enough to start ClipBoardListenerService, with the copied text
        // as the clipboard_url extra, so the application must already be listening.
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(ClipBoardListenerService.class.getName(), service.getComponent().getClassName());
        assertEquals("www.example.com/a", service.getStringExtra("clipboard_url"));

        SPUtils.put("language_name", "Deutsch");
        // The locale broadcast is delivered on the main looper, which must be idled before the
        // stored language name reads as cleared.
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals("", SPUtils.getString("language_name"));

        // This waits in real time, up to 50 sleeps of 100 ms or 5 s, because the download library
        // is checked directly and not through the main looper; getInstance() runs only once
        // isEnabled() is true.
        for (int i = 0; i < 50 && !(DownloadManager.isEnabled() && DownloadManager.getInstance().getContext() == app); i++) {
            Thread.sleep(100);
        }
        assertTrue(DownloadManager.getInstance().getContext() == app);
        assertNotEquals(0, SPUtils.getInt("channel_type"));
    }

    @Test
    public void viewIntentLoadsInTheCurrentTabAndASecondOneInANewTab() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        // The first view intent loads into the tab that start() opened, and no new tab is made.
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/one")));
        assertEquals("https://example.com/one", loadedUrl());

        // A second view intent opens a second tab, which becomes current and shows the new URL.
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/two")));
        assertEquals(2, TabManager.getInstance(browser.get()).getTabCount());
        assertEquals("https://example.com/two", loadedUrl());
    }

    @Test
    public void webSearchLoadsTheCurrentEnginesResults() throws Exception {
        start(new Intent(Intent.ACTION_MAIN));
        deliver(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "weather"));

        // The query becomes a search URL of the engine in use, here the default one.
        assertEquals("https://www.google.com/search?q=weather", loadedUrl());
    }

    @Test
    public void notificationQuickSearchAndVideoIntentsOpenTheirScreens() throws Exception {
        BrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // The activities started during start() are cleared, so each later
        // getNextStartedActivity() returns what the intent just delivered started.
        Shadows.shadowOf(activity).clearNextStartedActivities();

        // An intent with no action but the from_notification extra opens the downloads screen.
        deliver(new Intent().putExtra("from_notification", true));
        assertEquals(DownLoadActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        deliver(new Intent().putExtra("quick_search", "news"));
        Intent search = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("news", search.getStringExtra(SearchActivity.INPUT_URL));
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("redirect://video")));
        assertEquals(YoutubePlayListActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        BrowserActivity activity = start(new Intent(Intent.ACTION_MAIN));

        // The first press starts the two-second window.
        activity.onBackPressed();
        // Waiting 2.1 s lets the first press expire, so the second press starts a new window and
        // does not exit.
        Thread.sleep(2100); // the rule reads the wall clock
        activity.onBackPressed();
        // The third press falls within two seconds of the second one, so only that press finishes
        // the activity.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Starts BrowserActivity as Splash forwards to it, and runs its start: services, delayed posts, the home page load. */
    private BrowserActivity start(Intent intent) throws Exception {
        // setup() runs create, start, post-create, resume and visible, as a launch would.
        browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        Intent service;
        // Drains every service started during setup; only AssistService is created and run, and
        // the loop ends when the queue returns null.
        while ((service = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(AssistService.class.getName())) {
                Robolectric.buildService(AssistService.class, service).create().startCommand(0, 1);
            }
        }
        // One second of device time, in ten steps, covers the delayed posts and the first page
        // load.
        run(1000);
        // Every later helper reads the current tab, so start() fails here rather than in a later
        // call.
        assertNotNull(TabManager.getInstance(browser.get()).getCurrentTab());
        return browser.get();
    }

    /** Delivers a new intent as Android does: the activity is paused before it and resumed after. */
    private void deliver(Intent intent) throws Exception {
        // Pause, new intent, then resume, as Android orders them for a running singleTop activity.
        browser.pause().newIntent(intent).resume();
        run(500);
    }

    /**
     * Lets the device run: background threads get real time, the main looper's clock advances, and each
     * page handed to a WebView is reported to its client as the engine would (Robolectric's loads nothing).
     */
    private void run(long millis) throws Exception {
        // Each pass stands for 100 ms of the budget, rounded up, so run(1000) makes 10 passes and
        // run(150) makes 2; each pass sleeps 20 ms of real time.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            StartApp.step();
            if (browser != null) {
                // Skipped when no BrowserActivity exists, as in the shortcuts test, which calls
                // run() with only a service.
                StartApp.loadPages(browser.get().getWindow().getDecorView());
            }
        }
    }

    /** The URL last handed to the shown WebView of the current tab. */
    private String loadedUrl() {
        // The tab's view may hold more than one WebView; the last visible child wins, and the
        // result is null if none is visible.
        ViewGroup tab = TabManager.getInstance(browser.get()).getCurrentWebView();
        String url = null;
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (tab.getChildAt(i) instanceof WebView && tab.getChildAt(i).getVisibility() == View.VISIBLE) {
                url = Shadows.shadowOf((WebView) tab.getChildAt(i)).getLastLoadedUrl();
            }
        }
        return url;
    }

    @Test
    public void hotWordsFeedIsStoredForQuickSearch() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address; backlog 0 takes the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed", exchange -> {
            byte[] body = ("<feed><title>Trends</title><entry><title>first word</title></entry>"
                    + "<entry><title>second word</title></entry></feed>").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The app builds its hot-words request from this URL; the handler on /feed ignores the
            // query.
            SPUtils.put("hot_words_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/feed?pn=");
            browser = Robolectric.buildActivity(BrowserActivity.class).setup();
            // This waits up to ten seconds of wall-clock time, since the feed is fetched over a
            // real socket and answered on the main looper.
            long end = System.currentTimeMillis() + 10000;
            while (SPUtils.getString("hot_google_word_content", "").isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            String stored = SPUtils.getString("hot_google_word_content", "");
            assertTrue(stored, stored.contains("first word") && stored.contains("second word"));
            // Only entry titles are stored, so the feed's own title must not appear.
            assertFalse(stored.contains("Trends"));
        } finally {
            // Stops the server at once, and in finally so the port is freed even when an assertion
            // fails.
            server.stop(0);
        }
    }

    /**
     * Reads only the grid's attached children, so it sees only tiles already laid out.
     */
    private static List<String> tileTitles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            CharSequence title = ((TextView) grid.getChildAt(i).findViewById(R.id.ok)).getText();
            // Tiles whose title is empty are left out, so the list counts only named shortcuts.
            if (title.length() > 0) {
                titles.add(title.toString());
            }
        }
        return titles;
    }
}
