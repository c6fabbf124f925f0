/*
 * Hosts the browser's main screen: initView installs the home fragment, schedules tab restore and
 * optional startup page loads, fetches trending search words once per process and keeps usage
 * counters in preferences. Fragments and services talk to it through posted events; onEvent keeps
 * a stack of fragment class names for in-app back navigation and finishes on a double back press.
 * Incoming intents (notifications, external links, web searches, quick search) are routed by
 * onNewIntent, which does nothing until the page-init event sets isInitialized and replays the
 * launch intent. onDestroy resets shared static state, releases singletons and ends the process if
 * the system language changed.
 */
package com.miterix.browser.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.util.AppUtils;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import base.app.AppHolder;
import base.core.net.ActivityTracker;
import base.core.net.HttpRequest;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.activity.home.HomeBaseFragment;
import com.miterix.browser.activity.home.HomeFragment;
import com.miterix.browser.activity.home.MainFragment;
import com.miterix.browser.activity.search.HotSearchPop;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseInterruptBackActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.FragmentHistoryItem;
import com.miterix.browser.bean.GoogleTrendsItem;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.BrowserDatabaseHelper;
import com.miterix.browser.db.BrowserUserDao;
import com.miterix.browser.db.BrowsingHistoryManager;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.db.VideoProgressStore;
import com.miterix.browser.event.SearchQrClickEvent;
import com.miterix.browser.service.QuickSearchService;
import com.miterix.browser.service.dbremoveservice.AssistService;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.DateUtils;
import com.miterix.browser.utils.DefaultBrowserSetUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.miterix.browser.view.BrowserRootLayoutView;
import com.miterix.browser.view.NightModeView;
import com.miterix.browser.view.SlideLayout;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.youtube.YoutubePlayListActivity;
import com.zbar.lib.CaptureActivity;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;
import com.belbefen.utils.ScreenUtils;
import com.belbefen.utils.StatusBarUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrowserActivity extends BaseInterruptBackActivity {
    /**
     * Default language at the time the class loads; onDestroy compares the current default against
     * it.
     */
    private static String systemLanguage = Locale.getDefault().getLanguage();

    /**
     * These four fields are assigned by the binder's bind() and set to null by its unbind(), so
     * they are only usable between those calls.
     */
    @Bind(R.id.jf)
    FrameLayout layout_container;

    @Bind(R.id.n5)
    BrowserRootLayoutView root_layout;

    @Bind(R.id.pa)
    SlideLayout slide_layout;

    @Bind(R.id.v1)
    ViewStub vs_night_mode;

    private TabManager tabManager;

    /**
     * Stays null until showNightMode first inflates the stub.
     */
    private NightModeView nightModeView = null;

    /**
     * Copied from BrowserApp.startupState in initView; the value -1 together with the
     * is_start_activity_for_result flag shows the low-memory dialog.
     */
    private int lowMemoryState;

    @Override
    public void initView(View view) {
        lowMemoryState = BrowserApp.startupState;
        // A flag under this key is written true by startActivityForResult and false by onResume;
        // the dialog appears only when it is still set and the startup state is -1.
        if (lowMemoryState == -1 && SPUtils.getBoolean("is_start_activity_for_result")) {
            new CustomDialog.Builder(this).setTitle(AppUtils.INSTANCE.getString(R.string.low_memory_toast))
                    .setCancelable(true).setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                @Override
                public void onClick(CustomDialog customDialog) {
                    customDialog.forceDismiss();
                }
            })
                    .create().show();
        }

        tabManager = TabManager.getInstance(this);
        // Op builds started without extras hide the container, load the stored op home page
        // (bundled home.html by default) after 200 ms and show the container 200 ms later, about
        // 400 ms after start; the destroyed/finishing check skips that second post once the
        // activity is going away.
        if (CommonUtils.isOpVersion() && getIntent().getExtras() == null) {
            layout_container.setVisibility(View.GONE);
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, SPUtils.getString("op_home_url", "file:///android_asset/home.html"));
                    if (!isDestroyed() && !isFinishing())
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (layout_container != null)
                                    layout_container.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                }
            }, 200);
        } else {
            Bundle bundle = getIntent().getExtras();
            // A null bundle yields no URL; a non-empty ad_url extra is loaded one second later
            // through the page-load event.
            String url = bundle == null ? null : bundle.getString("ad_url");

            if (!TextUtils.isEmpty(url)) {
                final String adUrl = url;
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, adUrl);
                    }
                }, 1000);
            }
        }

        // MainFragment is used only in the Google revenue build when the full version is not set;
        // every other case gets HomeFragment. recreate() on EVT_FUNCTION_SET_FULL_VERSION runs
        // initView again and so repeats this choice.
        HomeBaseFragment homeFragment = CommonUtils.isGoogleRevenueVersion()
                && !SettingsHelper.isFullVersion()
                ? new MainFragment() : new HomeFragment();

        // The history stack starts with the home fragment's class name; EVT_PAGE_DESK_SWITCH trims
        // back to this entry and back-confirm pops only while more than one entry exists.
        historyStack.add(homeFragment.getClass().getName());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.e5, homeFragment);
        // commitAllowingStateLoss lets the replace go through even if the state was already saved,
        // at the cost of that change being lost on state restore.
        transaction.commitAllowingStateLoss();

        startService(new Intent(BrowserActivity.this, AssistService.class));

        // hotWords is static, so the trends feed is requested only while it is null; an empty or
        // failed response leaves it null and the next initView tries again.
        if (hotWords == null) {
            int currentMCC = getResources().getConfiguration().mcc;

            if (currentMCC == 0) currentMCC = 310;  // if not in phone，show us content for default

            ActivityTracker tracker = ActivityTracker.getInstance();
            HttpRequest.Builder builder = new HttpRequest.Builder();
            // Example: with no SIM the configuration MCC is 0, so 310 is used and the feed URL
            // ends with mccRegions.get(310); any MCC missing from mccRegions falls back to that
            // same entry. The base URL can be replaced through the hot_words_url preference.
            String url = SPUtils.getString("hot_words_url", "https://trends.google.com/trends/hottrends/atom/feed?pn=")
                    + (HotSearchPop.mccRegions.containsKey(currentMCC)
                    ? HotSearchPop.mccRegions.get(currentMCC)
                    : HotSearchPop.mccRegions.get(310));
            builder.url(url);
            // onDestroy cancels requests by this package-name tag, so an unfinished trends request
            // is dropped with the activity.
            builder.tag(BrowserApp.getAppContext().getPackageName());
            builder.cache(false);
            builder.callback(new HttpRequest.Callback() {
                @Override
                public void onResult(boolean success, String xml) {
                    if (success) {
                        try {
                            if (TextUtils.isEmpty(xml))
                                return;

                            // The feed text is parsed from its UTF-8 bytes; any parse or storage
                            // exception is caught below and only logged.
                            hotWords = HotSearchPop.readParser(new ByteArrayInputStream(xml.getBytes("UTF-8")));

                            if (hotWords != null) {
                                // The list is cached as JSON under hot_google_word_content, and
                                // QuickSearchService is only told to update when quick search is
                                // enabled.
                                SPUtils.put("hot_google_word_content", JSON.toJSONString(hotWords));

                                Intent intent = new Intent(BrowserActivity.this, QuickSearchService.class);
                                intent.putExtra("quick_search", "update");
                                if (SettingsHelper.isQuickSearch()) {
                                    try {
                                        // From API 26 the service is started with
                                        // startForegroundService, which obliges it to call
                                        // startForeground soon after; the inner catch keeps a
                                        // start failure from reaching the outer handler once the
                                        // words are saved.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(intent);
                                        } else {
                                            startService(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.debug("get hot word failed");
                        }
                    }
                }
            });
            tracker.execute(builder.build());
        }
        AnalyticsUtil.logEvent("homepage_network", CommonUtils.getNetworkType());

        AnalyticsUtil.userLanguageEvent();

        // Toolbar styles above 0 keep the container disabled; EVT_FUNCTION_CHANGE_TOOLBAR_STYLE
        // applies the same rule when the setting changes.
        if (SettingsHelper.getToolbarStyle() > 0) {
            layout_container.setEnabled(false);
        } else {
            layout_container.setEnabled(true);
        }
        AdBlockDao.init();

        // Tabs are restored 500 ms after setup and only if the activity is still alive; when
        // restore leaves no tabs, one tab with the bundled home page is added.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed() && !isFinishing()) {
                    TabManager.getInstance(BrowserActivity.this).restoreTabs();
                    if (TabManager.getInstance(BrowserActivity.this).getTabCount() == 0) {
                        TabManager.getInstance(BrowserActivity.this).addTab("file:///android_asset/home.html");
                    }
                }
            }
        }, 500);

        // Handled by the EVT_FUNCTION_QUICK_SEARCH case of onEvent, which starts or stops
        // QuickSearchService to match the setting.
        EventUtils.post(EventConstants.EVT_FUNCTION_QUICK_SEARCH);
        Long lastOpen = SPUtils.getLong("last_open", 0L);
        boolean isNewDay = DateUtils.isANewday(lastOpen);

        AnalyticsUtil.logRSAEvent(lastOpen);
        // usage_days counts days with a launch: the first launch (last_open 0) sets 1, the first
        // launch on a new day adds one, e.g. 4 becomes 5, and later launches that day leave it.
        // The two per-day flags below reset on the same condition.
        if (lastOpen == 0) {
            SPUtils.put("usage_days", 1L);
        } else if (isNewDay) {
            SPUtils.put("usage_days", SPUtils.getLong("usage_days", 0L) + 1L);
        }
        if (lastOpen == 0 || isNewDay) {
            SPUtils.put("is_download_list_ad_showed", false);
        }
        if (lastOpen == 0 || isNewDay) {
            SPUtils.put("video_list_click", false);
        }
        // last_open is written only after the comparisons above, so they see the previous launch
        // time.
        SPUtils.put("last_open", System.currentTimeMillis());
        // The layout extends under the status bar, so the root gets top padding of the status bar
        // height; EVT_FUNCTION_FULL_SCREEN removes that padding only for full screen on devices
        // without a notch.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        root_layout.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);

        // Throws IllegalStateException when no Crashlytics instance exists, before the debug log
        // line is written.
        if (com.crashlytics.android.Crashlytics.getInstance() == null) {
            throw new IllegalStateException("Crashlytics must be initialized by calling Fabric.with(Context) prior to calling Crashlytics.getInstance()");
        }
        com.crashlytics.android.Crashlytics.getInstance().core.log(Log.DEBUG, "BrowserActivity", "Crash");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 comes from the QR scanner started by the SearchQrClickEvent handler; a
        // result without data is ignored.
        if (requestCode == 3 && data != null) {
            String url = data.getStringExtra("decodeString");

            // Decoded text that URLUtil does not accept as a URL, such as a tel: link or plain
            // text, is offered to any app that can view it, and if that start throws a toast shows
            // the text; accepted URLs load in the current page.
            if (!URLUtil.isValidUrl(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    XToast.showToast(AppUtils.INSTANCE.getResources().getString(R.string.qr_url_error, url));
                }
                return;
            }
            EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, url);
        }
    }

    @Override
    protected void onDestroy() {
        // These AppConstants flags are static and outlive the activity, so they go back to their
        // start values; the database helpers and singletons below are closed or released so the
        // next activity starts from fresh instances.
        AppConstants.newsLoaded = false;
        AppConstants.videoLoaded = false;
        AppConstants.firstPage = true;
        AppConstants.adShown = false;
        AppConstants.guideShown = false;
        AppConstants.rateShown = false;
        AppConstants.updateShown = false;
        AppConstants.vpnShown = false;
        AppConstants.userName = "admin";

        isPaused = false;
        BrowserDatabaseHelper.getInstance().close();
        ShortCutDao.resetInstance();
        BookmarkDao.resetInstance();
        HistoryDatabase.release();
        BrowsingHistoryManager.release();
        VideoProgressStore.release();
        AdBlockDao.release();
        AnalyticsUtil.release();
        BrowserUserDao.release();
        // Uses the same package-name tag as the trends request in initView, cancelling it if still
        // pending.
        ActivityTracker.getInstance().cancel(BrowserApp.getAppContext().getPackageName());
        tabManager.release();
        com.bumptech.glide.Glide.get(this).clearMemory();
        com.bumptech.glide.util.ByteArrayPool.get().clear();
        super.onDestroy();
        // A changed default language ends the whole process with System.exit(0) after teardown, so
        // the next start loads all classes, and this field, afresh.
        if (!Locale.getDefault().getLanguage().equals(systemLanguage)) {
            LogUtils.debug("lang is changed, force to exit process");
            System.exit(0);
        }
    }

    @Override
    public void onEvent(EventInfo info) {
        switch (info.getId()) {
            case EventConstants.EVT_PAGE_DESK_SWITCH:
                if (layout_container == null)
                    return;
                // Removes entries from the end until only the first remains; e.g. with size 4 the
                // loop runs for i = 3, 2, 1 and leaves one entry.
                for (int i = historyStack.size() - 1; i > 0; i--) {
                    historyStack.remove(historyStack.size() - 1);
                }
                break;
            case EventConstants.EVT_PAGE_INIT_FINISH:
                // Only the first init event acts: it marks the activity initialized and replays
                // the launch intent through onNewIntent, which ignores intents before this point.
                // Home entry is logged only for plain launches with no extras or data whose
                // current tab shows the home page.
                if (!isInitialized) {
                    isInitialized = true;
                    onNewIntent(getIntent());
                    if (getIntent().getExtras() == null && TextUtils.isEmpty(getIntent().getDataString()))
                        if (TabManager.getInstance(BrowserActivity.this).getCurrentTab() != null
                                && TabManager.getInstance(BrowserActivity.this).getCurrentTab().isHomePage()) {
                            LogUtils.debug("home enter");
                            AnalyticsUtil.homeEnter();
                        }
                }
                break;
            case EventConstants.EVT_FUNCTION_GO_INPUT_VIEW:
                if (root_layout.isInterceptTouch())
                    return;
                break;
            case EventConstants.EVT_FUNCTION_NIGHT_ANIM:
                showNightMode();
                break;
            case EventConstants.EVT_FUNCTION_FULL_SCREEN:
                if (SettingsHelper.isFullScreen() && !CommonUtils.isNotchScreen()) {
                    root_layout.setPadding(0, 0, 0, 0);
                } else {
                    root_layout.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
                }
                break;
            case EventConstants.EVT_FUNCTION_SET_FULL_VERSION:
                recreate();
                break;
            case EventConstants.EVT_FUNCTION_CHANGE_TOOLBAR_STYLE:
                if (SettingsHelper.getToolbarStyle() > 0) {
                    layout_container.setEnabled(false);
                } else {
                    layout_container.setEnabled(true);
                }
                break;
            // With quick search on, the service is started (foreground start on API 26 and above);
            // otherwise it is stopped and the notification posted under id 1048573 is cancelled.
            // Any exception is logged and the switch ends normally.
            case EventConstants.EVT_FUNCTION_QUICK_SEARCH:
                try {
                    Intent intent = new Intent(BrowserActivity.this, QuickSearchService.class);
                    if (SettingsHelper.isQuickSearch()) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent);
                            } else {
                                startService(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        stopService(intent);

                        NotificationManager notificationManager = (NotificationManager)
                                getSystemService(NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancel(1048573);
                        }
                    }

                } catch (Exception e) {
                    LogUtils.error(e);
                }
                break;
            case EventConstants.EVT_GLOBAL_BACK_CONFIRM:
                // With more than one entry, popCount entries are removed (1 by default, or an
                // Integer carried by the event) and SHOW_ME names the fragment left and the one
                // now on top. Example: [Home, A, B] with popCount 2 leaves B, removes two entries
                // and returns to Home.
                if (historyStack.size() > 1) {
                    int popCount = 1;
                    if (info.getObj() != null && info.getObj() instanceof Integer) {
                        popCount = (int) info.getObj();
                    }
                    String leavingFragment = historyStack.get(historyStack.size() - 1);

                    while (popCount > 0) {
                        historyStack.remove(historyStack.size() - 1);
                        popCount--;
                    }

                    String returningFragment = historyStack.get(historyStack.size() - 1);
                    EventUtils.post(EventConstants.EVT_GLOBAL_SHOW_ME, new FragmentHistoryItem(leavingFragment, returningFragment));
                    LogUtils.debug("back history size=" + historyStack.size());
                } else if (historyStack.size() <= 1) {
                    // At the root, back goes into the web view's history when it has any;
                    // otherwise a second press within 2000 ms exits. Example: a press at 10 000 ms
                    // shows the toast and stores that time; a press at 11 500 ms (1 500 ms later)
                    // exits, while one at 12 500 ms shows the toast again.
                    if (!tabManager.getCurrentTab().webView.canGoBack()) {
                        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                            lastBackPressTime = System.currentTimeMillis();
                            XToast.showToast(R.string.global_exit_again);
                        } else {
                            // Marks the tab manager as restoring and clears the tab cache before
                            // finish().
                            tabManager.setRestoring(true);
                            TabManager.clearTabCache();
                            finish();
                        }
                    } else {
                        EventUtils.post(EventConstants.EVT_PAGE_GO_BACK);
                    }
                }

                break;
            case EventConstants.EVT_GLOBAL_HIDE_OTHERS:
                // The fragment name in the message is pushed unless it is empty or already on top,
                // so repeated shows of one fragment add a single entry.
                if (historyStack.size() < 1)
                    return;
                if (TextUtils.isEmpty(info.getMsg()))
                    return;
                if (historyStack.get(historyStack.size() - 1).equals(info.getMsg())) {
                    return;
                } else {
                    historyStack.add(info.getMsg());
                }
                LogUtils.debug("add history size=" + historyStack.size());
                break;
            case EventConstants.EVT_GLOBAL_INTERCEPT_TOUCH:
                // Payloads other than a Boolean are ignored.
                if (info.getObj() instanceof Boolean) {
                    root_layout.setInterceptTouch((boolean) info.getObj());
                }
                break;
            case EventConstants.EVT_FUNCTION_SLIDE_ENABLE:
                // The SlideLayout is looked up among root_layout's children rather than taken from
                // the bound slide_layout field, then gets the current slide setting.
                SlideLayout slideLayout = AppUtils.INSTANCE.findChildOfType(root_layout, SlideLayout.class);
                if (slideLayout != null) {
                    slideLayout.setGlobalSwitch(SettingsHelper.isSlideEnabled());
                }
                break;
            case EventConstants.EVT_PAGE_LOAD_FROM_HOT:
                // Expects a Bundle with EVENT and PARAMS keys; a null payload is ignored.
                if (info.getObj() == null)
                    return;
                Bundle bundle = (Bundle) info.getObj();
                AnalyticsUtil.hotUpdateEvent(bundle.getString("EVENT"), bundle.getStringArrayList("PARAMS"));
                break;
            case EventConstants.EVT_GLOBAL_KEYBOARD_STATE_CHANGE:
                // The payload is the keyboard state: the container is disabled while it is true
                // and enabled when it is false.
                if ((Boolean) info.getObj()) {
                    layout_container.setEnabled(false);
                } else {
                    layout_container.setEnabled(true);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Intents that arrive before EVT_PAGE_INIT_FINISH are skipped; the launch intent is
        // handled when that event replays it.
        if (!isInitialized) {
            LogUtils.debug("tab is not initialized, waiting");
            return;
        }

        AnalyticsUtil.logHomePagePVEvent("all_pv");
        boolean fireFromNotification = false;
        try {
            String url = intent.getStringExtra("NotificationUrl");
            if (url != null && url.length() > 0) {
                boolean handled = true;

                // When both the stored and the remote news switch are on, a NewsRefreshTask runs
                // one second later.
                if (SPUtils.getBoolean("home_switch_news", RemoteConfig.getInstance().getBoolean("home_page_switch_news_default"))
                        && RemoteConfig.getInstance().getBoolean("home_page_switch_news")) {
                    getWindow().getDecorView().postDelayed(new NewsRefreshTask(this), 1000);
                }

                if (!intent.getExtras().containsKey("type_notification")) {
                    AnalyticsUtil.logEvent("FIREBASE_NOTIFICATION_UNUSUAL");
                }
                // Blanks the extra on this Intent object, so a later pass over the same object
                // finds an empty string and skips this branch.
                intent.putExtra("NotificationUrl", "");

                WebTab currentTab = TabManager.getInstance(BrowserActivity.this).getCurrentTab();

                // A cached page is written straight into the current tab, with the notification
                // URL as its history URL and no network load.
                if (intent.getExtras().containsKey("NotificationCache")) {
                    String html = intent.getExtras().getString("NotificationCache");

                    currentTab.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", url);
                    LogUtils.debug("notification cached, directly load cache");
                    AnalyticsUtil.openReceivedPushMessageEvent(url);
                } else {
                    String searchUrl = SearchEngineUtils.getCurrentEngineUrl();

                    // While paused, with room for another tab and a non-home current tab, the
                    // current page is snapshotted and the URL opens in a new tab; otherwise it
                    // loads in the current tab. Non-URL text becomes a search: for text "cats
                    // dogs", Uri.encode gives cats%20dogs, which String.format puts into the
                    // engine template.
                    if (isPaused && !tabManager.isFull() && currentTab != null && !currentTab.isHomePage()) {
                        saveTabSnapshot();
                        if (!URLUtil.isValidUrl(url)) {
                            if (TextUtils.isEmpty(searchUrl)) {
                                // Without a search engine nothing is opened and processing falls
                                // through to the checks below.
                                handled = false;
                            } else {
                                url = String.format(searchUrl, Uri.encode(url));
                            }
                        }
                        if (handled) {
                            tabManager.addTab(url);
                        }
                    } else {
                        if (!URLUtil.isValidUrl(url)) {
                            // without a search engine the text is left to the checks below
                            if (TextUtils.isEmpty(searchUrl)) {
                                handled = false;
                            } else {
                                searchUrl = String.format(searchUrl, Uri.encode(url));
                                EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, searchUrl);
                            }
                        } else {
                            EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, url);
                        }
                        if (handled) {
                            AnalyticsUtil.openReceivedPushMessageEvent(url);
                        }
                    }
                }
                // Only a handled notification ends processing; an exception in this block also
                // leaves the flag false.
                fireFromNotification = handled;
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        if (fireFromNotification) {
            AnalyticsUtil.logHomePagePVEvent("notification_pv");
            return;
        } else if (intent.getExtras() != null) {

            Bundle bundle = intent.getExtras();
            // A download notification opens DownLoadActivity without transition animation and
            // returns; a quick_search extra opens search input prefilled with its text and then
            // continues to the action checks.
            if (bundle.containsKey("from_notification") && bundle.getBoolean("from_notification")) {
                Intent downloadIntent = new Intent(BrowserActivity.this, DownLoadActivity.class);
                startActivity(downloadIntent);
                overridePendingTransition(0, 0);
                AnalyticsUtil.logHomePagePVEvent("notification_Download_pv");
                return;
            } else if (bundle.containsKey("quick_search")) {
                String url = bundle.getString("quick_search");
                SearchActivity.startInput(BrowserActivity.this, url);
                AnalyticsUtil.logHomePagePVEvent("quick_search_pv");
            }
        }

        if (intent.getCategories() != null && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
            LogUtils.debug("Intent category: " + intent.getCategories());
            AnalyticsUtil.logHomePagePVEvent("launcher_pv");
        }

        if (Intent.ACTION_VIEW.equals(intent.getAction()) ||
                Intent.ACTION_MAIN.equals(intent.getAction())) {
            if (intent.getDataString() != null) {

                // This fixed URL is only used to check default-browser status: a toast confirms
                // when this app is now the default, and nothing is loaded.
                if (intent.getDataString().equals("http://default_browser_url")) {
                    if (DefaultBrowserSetUtils.isMyselfToDefault(this)) {
                        XToast.showToast(R.string.settings_set_def_success);
                        AnalyticsUtil.setAsDefaultEvent();
                    }
                    return;
                }

                Uri uri = Uri.parse(intent.getDataString());

                boolean custom = false;
                if (intent.getDataString().startsWith("redirect://")) {
                    custom = true;

                    if (intent.getDataString().endsWith("video"))

                    {
                        startActivity(new Intent(BrowserActivity.this, YoutubePlayListActivity.class));
                    }
                }

                if (custom) {
                    return;
                }

                // Schemes not starting with http, file or content (so https also stays here), such
                // as mailto:, go to another app when the package manager finds one; unresolved
                // schemes fall through and load in the browser.
                if (uri != null && uri.getScheme() != null && !uri.getScheme().startsWith("http") && !uri.getScheme().startsWith("file") && !uri.getScheme().startsWith("content")) {
                    PackageManager manager = getPackageManager();
                    Intent findIntent = new Intent(Intent.ACTION_VIEW, uri);

                    List<ResolveInfo> list = manager.queryIntentActivities(findIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    if (list != null && list.size() > 0) {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        return;
                    }
                }

                WebTab currentTab = TabManager.getInstance(BrowserActivity.this).getCurrentTab();
                // Same new-tab rule as for notification URLs above.
                if (isPaused && !tabManager.isFull() && currentTab != null && !currentTab.isHomePage()) {
                    saveTabSnapshot();
                    tabManager.addTab(intent.getDataString());
                } else {
                    EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, intent.getDataString());
                }

                AnalyticsUtil.logHomePagePVEvent("external_link_pv");
                AnalyticsUtil.logHomePagePVEvent("external_link", intent.getDataString());
            }
        } else if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {

            // The query is encoded into the current engine template; with no engine configured
            // nothing happens.
            String query = intent.getStringExtra(SearchManager.QUERY);
            String url = SearchEngineUtils.getCurrentEngineUrl();
            if (TextUtils.isEmpty(url))
                return;
            url = String.format(url, Uri.encode(query));
            EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, url);
            AnalyticsUtil.logHomePagePVEvent("web_search_pv");
        }
    }

    @Override
    public void onNightMode() {
        // Recolours the status bar and container background from the current theme colours.
        StatusBarUtils.setColor(this, AppUtils.INSTANCE.getBackgroundColor(), 0);
        layout_container.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.base_root_bg));
    }

    @Override
    public void onEventMainThread(EventInfo info) {
        super.onEventMainThread(info);

        // Tab-capture events snapshot the current tab on the main thread.
        if (info.getId() == EventConstants.EVT_FUNCTION_TAB_CAPTURE) {
            saveTabSnapshot();
        }
    }

    /**
     * The home search bar's QR icon does what the tools menu's QR entry does: after CAMERA is
     * granted the scanner opens, and its text comes back with request code 3.
     */
    public void onEventMainThread(SearchQrClickEvent event) {
        PermissionUtils.requestPermission(this, new String[]{"android.permission.CAMERA"}, new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted() {
                startActivityForResult(new Intent(BrowserActivity.this, CaptureActivity.class), 3);
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    protected int getStatusBarColor() {
        return AppUtils.INSTANCE.getBackgroundColor();
    }

    @Override
    public int getLayoutId() {
        return R.layout.a8;
    }

    @Override
    public void onBackPressed() {
        // With fragment back-stack entries and only the root name in historyStack, back pops the
        // fragment manager instead of the base handling, and EVT_MAIN_SHOW_HOME_EXT is posted once
        // that stack is empty.
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            if (historyStack != null) {
                if (historyStack.size() == 1) {
                    getSupportFragmentManager().popBackStackImmediate();

                    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        EventUtils.post(EventConstants.EVT_MAIN_SHOW_HOME_EXT);
                    }
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    /**
     * Renders layout_container into a bitmap used as the preview, stores its JPEG form as the
     * current tab's thumbnail and, for home-page tabs, also passes it to applyThumbnail; without a
     * current tab nothing happens.
     */
    private void saveTabSnapshot() {
        WebTab webTab = tabManager.getCurrentTab();
        if (webTab != null) {
            Bitmap bitmap = tabManager.captureThumbnail(layout_container);
            tabManager.setPreviewBitmap(bitmap);
            webTab.setThumbnail(tabManager.getPreviewJpeg());
            if (webTab.isHomePage()) {
                tabManager.applyThumbnail(webTab.getThumbnail());
            }
        }
    }

    /**
     * Shared by all instances in the process and filled by the trends callback in initView.
     */
    private static List<GoogleTrendsItem> hotWords = null;

    @Override
    protected void onPause() {
        super.onPause();
        // isPaused is set here and cleared only in onDestroy, so after the first pause
        // notification and external-link intents take the new-tab path whenever the other
        // conditions hold.
        isPaused = true;

        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        // The tab list is saved on every pause, since a backgrounded activity can be killed
        // without further callbacks.
        tabManager.saveTabs();
    }

    @Override
    public void onPreOnCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();

        // && binds tighter than ||, so the tab cache is cleared when a NotificationUrl extra
        // exists, when a VIEW or MAIN intent carries data, or when history recovery is off.
        if ((extras != null && extras.containsKey("NotificationUrl")) ||
                (Intent.ACTION_VIEW.equals(getIntent().getAction()) ||
                        Intent.ACTION_MAIN.equals(getIntent().getAction())
                ) && getIntent().getData() != null ||
                !SettingsHelper.isRecoveryHistoryEnabled()) {
            TabManager.clearTabCache();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag set in startActivityForResult; commit() writes synchronously, unlike
        // apply().
        AppHolder.getInstance().getPreferences().edit().putBoolean("is_start_activity_for_result", false).commit();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);

        // Negative request codes mean no result is expected, so only real result requests set the
        // flag.
        if (requestCode >= 0)
            AppHolder.getInstance().getPreferences().edit().putBoolean("is_start_activity_for_result", true).commit();
    }

    public void showNightMode() {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused. With the
        // night-mode setting on it then calls sunMode, otherwise nightMode.
        if (nightModeView == null)
            nightModeView = (NightModeView) vs_night_mode.inflate();

        if (SettingsHelper.isNightMode())
            nightModeView.sunMode();
        else
            nightModeView.nightMode();
    }

    private boolean isPaused = false;
    /**
     * Set by the first EVT_PAGE_INIT_FINISH; until then onNewIntent returns early.
     */
    private boolean isInitialized = false;

    /**
     * Class names of shown fragments, root first and top last; filled in initView and onEvent and
     * read by onBackPressed.
     */
    private List<String> historyStack = new ArrayList<>();

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first such
     * press always shows the toast.
     */
    long lastBackPressTime = 0L;
}
