/*
 * Hosts the current tab's web view in a container and keeps an address bar, progress bar, loading
 * view, floating bar and a download drawer in step with it, driven by the events that arrive in
 * onEvent. A page-init event must come first: it inflates the fragment's view stub, binds the
 * views, builds the download panel and picks the current tab's web view, and every other event
 * returns early while webView is still null. Whether the web view is enabled doubles as the shown
 * or hidden state, and the home page URL means the fragment should be hidden. The address bar is
 * collapsed and expanded by scaling its height, which also sets the padding of the web parent.
 * Full-screen mode adds or clears the window's full-screen flag and sets the root padding to
 * match.
 */
package com.miterix.browser.activity.web;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.activity.web.download.DownloadVideoAdapter;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.DownloadVideoItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.Remote;
import com.miterix.browser.view.AddressBar;
import com.miterix.browser.view.BrowserRootLayoutView;
import com.miterix.browser.view.SlideLayout;
import com.miterix.browser.view.TitleBarView;
import com.miterix.browser.view.WebFloatBar;
import com.miterix.browser.view.WebLoadingView;
import com.miterix.browser.view.WebViewProgressBar;
import com.miterix.browser.view.download.DownloadAnimView;
import com.miterix.browser.webcore.model.HistoryItem2;
import com.miterix.browser.webcore.MixedWebView;
import com.miterix.browser.webcore.WebViewUtils;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.ScreenUtils;
import com.belbefen.utils.SPUtils;

import android.support.design.util.AppUtils;

import java.util.List;

/**
 * As title bar listener, it lets the download panel's left button close the drawer. As view
 * animation listener, onAnimationEnd finishes a hide once the web view has been disabled.
 */
public class WebFragment extends BaseFragment implements TitleBarView.OnTitleBarClickListener, Animation.AnimationListener {
    /**
     * These fields are filled by ButterKnife only when page init inflates the layout, so they are
     * null before that.
     */
    @Bind (R.id.dx)
    FrameLayout fl_web_parent;
    @Bind (R.id.dw)
    FrameLayout fl_web_container;
    @Bind (R.id.m4)
    WebViewProgressBar pb_progress;
    @Bind (R.id.v3)
    WebLoadingView web_loading_view;
    @Bind (R.id.a9)
    AddressBar address_bar;
    @Bind(R.id.cn)
    DrawerLayout drawer_layout;
    @Bind(R.id.v0)
    ViewStub vs_download_video;
    /**
     * Download drawer panel views, looked up in the inflated download stub during page init; they
     * stay null until then, which is why onNightMode checks each one before use.
     */
    ListView downloadListView;
    TextView downloadHint;
    DownloadVideoAdapter downloadAdapter;
    View downloadVideoView;
    LinearLayout downloadLayout;
    ProgressBar downloadProgress;
    /**
     * Cached by findSlideLayout and null until the activity's slide layout is first found.
     */
    SlideLayout slideLayout = null;
    /**
     * Created in initView, before any event is handled, so later methods use it without a null
     * check.
     */
    WebFloatBar floatBar;
    /**
     * Set on page init; until then the early return on a null webView keeps other events from
     * reaching code that uses it.
     */
    private TabManager tabManager;
    private TitleBarView titleBar;
    /**
     * 当前tab的webView
     */
    MixedWebView webView;

    /**
     * Works in four steps: page init or the null-webView guard, then an address bar state update
     * for progress, finish and failure, then a switch on the event id, then handling after the
     * switch for ids 4002, 4003 and 4018 to 4020 and for the global download start. A return
     * inside the switch ends the method, so it skips those last steps as well.
     */
    @Override
    public void onEvent(EventInfo event) {
        // The init block below runs on every page-init event. The inflate step inside it runs only
        // once, because pb_progress stays null until ButterKnife binds it.
        if (event.getId() == EventConstants.EVT_PAGE_INIT_FINISH){
            if (pb_progress == null && getView() != null) {
                SettingsHelper.setNightMode(getContext(), SettingsHelper.isNightMode());
                // The fragment's root view is cast to a view stub. Inflating it puts the real
                // layout in its place, and the views of that layout are then bound to the @Bind
                // fields.
                ViewStub vs_web_inflate = (ViewStub) getView();
                View view = vs_web_inflate.inflate();
                ButterKnife.bind(this, view);
                floatBar.setAutoKeepSide(true);
                // Locked closed so the user cannot swipe the drawer open; code opens and closes
                // it, as in the download click case.
                drawer_layout.addDrawerListener(new DrawerStateListener(this));
                drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                downloadVideoView = vs_download_video.inflate();
                titleBar = (TitleBarView) downloadVideoView.findViewById(R.id.cf);
                titleBar.setCommonClickListener(this);
                downloadProgress = (ProgressBar) downloadVideoView.findViewById(R.id.m5);
                downloadLayout = (LinearLayout) downloadVideoView.findViewById(R.id.jr);
                downloadHint = (TextView) downloadVideoView.findViewById(R.id.t_);
                Drawable drawable = getResources().getDrawable(R.drawable.video_download_forbidden);
                // Explicit bounds are needed because setCompoundDrawables, unlike its
                // WithIntrinsicBounds variant, uses the drawable's current bounds, and a drawable
                // with empty bounds draws nothing.
                drawable.setBounds(0, 0, (int) AppUtils.INSTANCE.getDimension(R.dimen.fy), (int) AppUtils.INSTANCE.getDimension(R.dimen.fy));
                downloadHint.setCompoundDrawables(null, drawable, null, null);
                downloadListView = (ListView) downloadVideoView.findViewById(R.id.uc);
                downloadListView.setAdapter(downloadAdapter = new DownloadVideoAdapter(getContext()));
                downloadListView.setOnItemClickListener(new DownloadItemClickListener(this));
                address_bar.notifyHeaderBackgroundChanged();
                // If the fragment is already hidden when init arrives, the newly inflated layout
                // is set to gone.
                if (isHidden()){
                    view.setVisibility(View.GONE);
                }
            }
            // From here on, init runs on each page-init event. It takes the current tab's web
            // view, attaches it, reapplies the image, text zoom and user-agent settings, and
            // updates the full-screen flags.
            tabManager = TabManager.getInstance(getActivity());
            webView = tabManager.getCurrentTab().webView;
            showCurrentWebView(webView);
            WebViewUtils.applyImageMode(webView, SettingsHelper.getPicMode());
            WebViewUtils.applyTextZoom(webView,SettingsHelper.getFontSelected());
            WebViewUtils.applyUserAgentMode(webView,SettingsHelper.isUaSelected());
            updateFullScreenFlags();
        } else {
            // Without a web view there is nothing to act on, so any other event that arrives
            // before init is dropped here.
            if (webView == null) {
                LogUtils.log("webview not init yet");
                return;
            }
        }
        // The address bar's tag is compared with 1 while the page loads and with 2 otherwise. The
        // matching state setter is called only when the tag differs, so a run of progress events
        // does not repeat the call.
        if (event.getId() == EventConstants.EVT_PAGE_PROGRESS_CHANGED
                || event.getId() == EventConstants.EVT_PAGE_LOAD_FINISHED
                || event.getId() == EventConstants.EVT_PAGE_LOAD_FAILED) {
            Object curState = address_bar.getTag();
            if (webView.isLoading()) {
                if (curState == null ||
                        !(curState instanceof Integer) ||
                        ((int) curState) != 1) {
                    address_bar.setCloseState();
                }
            } else {
                if (curState == null ||
                        !(curState instanceof Integer) ||
                        ((int) curState) != 2) {
                    address_bar.setRefreshState();
                }
            }
        }
        switch (event.getId()) {
            // current tab changed
            case EventConstants.EVT_PAGE_DESK_SWITCH: {
                // The download list belongs to the tab being left, so the drawer at gravity 5 is
                // closed on a switch.
                if (drawer_layout != null && drawer_layout.isDrawerOpen(5)) {
                    drawer_layout.closeDrawer(5);
                }
                // A switch with no current tab keeps the old webView.
                if (tabManager.getCurrentTab() == null) {
                    break;
                }
                // Each tab has its own web view, so image mode, text zoom and user agent are
                // applied again to the newly current one.
                webView = tabManager.getCurrentTab().webView;
                WebViewUtils.applyImageMode(webView, SettingsHelper.getPicMode());
                WebViewUtils.applyTextZoom(webView, SettingsHelper.getFontSelected());
                WebViewUtils.applyUserAgentMode(webView, SettingsHelper.isUaSelected());
                showCurrentWebView(webView);
                updateSlideLayout(webView);
                WebSettings setting = webView.getSettings();
                // Support for multiple windows is turned off while tabManager reports full.
                if (setting != null && tabManager != null) {
                    setting.setSupportMultipleWindows(!tabManager.isFull());
                }
                // The loading view is reset. It is shown again only for a page that is still
                // loading and has not committed yet, so a finished tab shows its content directly.
                web_loading_view.reset();
                if (!webView.isPageCommitted() && webView.isLoading()) {
                    web_loading_view.setUrl(webView.getUrl());
                    web_loading_view.show();
                }
                LogUtils.log("WebFragment on tab change!");
                updateDownloadFloatBar();
                webView.executeScript(Remote.getVideoSpiderRestartJs());
                updateFullScreenFlags();
                break;
            }
            // load the url carried by the event
            case EventConstants.EVT_PAGE_LOAD_URL: {
                // An empty message ends onEvent at once, skipping the steps after the switch.
                if (TextUtils.isEmpty(event.getMsg())) {
                    return;
                }
                String url = event.getMsg();
                // The home page and javascript URLs are not loaded. Here break, unlike return,
                // still lets the steps after the switch run.
                if ("file:///android_asset/home.html".equals(url) || url.startsWith("javascript")) {
                    break;
                }
                // The current tab is read again, so the URL loads into whichever tab is current
                // now.
                webView = tabManager.getCurrentTab().webView;
                LogUtils.log("receive load url event, url =" + event.getMsg());
                webView.loadUrl(event.getMsg());
                webView.onResume();
                // showMeByAnim acts only when the web view is disabled, so loading into an already
                // visible page only loads.
                showMeByAnim();
                updateSlideLayout(webView);
                break;
            }
            case EventConstants.EVT_PAGE_UPDATE_HISTORY:
            // Both ids close find-in-page and refresh the download item on the float bar.
            case EventConstants.EVT_TOOLBOX_HIDE_FIND_PAGE: {
                if (address_bar != null) {
                    address_bar.hideFindInPageView();
                }
                updateDownloadFloatBar();
                break;
            }
            case EventConstants.EVT_PAGE_VISIBLE: {
                // When a visible page is not an error page and full-screen is on, the
                // hide-bottom-bar event is posted, and this method handles it by animating the
                // address bar closed.
                if (!webView.isShowingErrorPage() && SettingsHelper.isFullScreen()) {
                    EventUtils.post(EventConstants.EVT_PAGE_FULLSCREEN_HIDE_BOTTOM_BAR);
                }
                web_loading_view.hide();
                updateFullScreenFlags();
                break;
            }
            case EventConstants.EVT_FUNCTION_SET_FONT_SIZE: {
                WebViewUtils.applyTextZoom(webView,SettingsHelper.getFontSelected());
                break;
            }
            case EventConstants.EVT_FUNCTION_SET_COOKIES: {
                SettingsHelper.isAlwaysEnabled();
                break;
            }
            case EventConstants.EVT_FUNCTION_SET_UA: {
                WebViewUtils.applyUserAgentMode(webView, SettingsHelper.isUaSelected());
                break;
            }
            case EventConstants.EVT_FUNCTION_ADD_BACKGROUND_TAB:
                try {
                    // The background tab is taken to be the one right after the current tab in the
                    // list. Its web view is added at child index 0, so it is drawn beneath the
                    // current page. An index past the end of the list is caught and logged.
                    MixedWebView newWebView = tabManager.getTabs()
                            .get(tabManager.getCurrentIndex() + 1).webView;
                    if (newWebView != null) {
                        fl_web_container.addView(newWebView, 0, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                break;
            case EventConstants.EVT_FUNCTION_YOUTUBE_PLUGIN:
                String currentUrl = webView.getUrl();
                // Only a page whose URL contains the matched watch path is reloaded.
                if(currentUrl.contains("youtube.com/watch")) {
                    webView.reload();
                }
                break;
            case EventConstants.EVT_PAGE_LOAD_START: {
                // Shows the loading view once per load: it is skipped if it is already shown or
                // once the page has committed.
                if (webView.isLoading() && !webView.isPageCommitted() && !web_loading_view.isShow()) {
                    web_loading_view.setUrl(webView.getUrl());
                    web_loading_view.show();
                    address_bar.showWebsiteIcon(true);
                }
                break;
            }
            case EventConstants.EVT_PAGE_RECEIVED_TITLE: {
                // The home page URL is never shown as a title.
                if (!"file:///android_asset/home.html".equals(event.getMsg())){
                    String title = event.getMsg();
                    if (address_bar != null) {
                        address_bar.setWebTitle(title);
                    }
                }
                break;
            }
            // go home
            case EventConstants.EVT_FUNCTION_GO_HOME: {
                LogUtils.log("event go home");
                // Loads the home page only if it is not already there, then hides the fragment.
                // hideMeByAnim does nothing if the web view is already disabled.
                if (!"file:///android_asset/home.html".equals(webView.getUrl())) {
                    webView.loadUrl("file:///android_asset/home.html");
                }
                hideMeByAnim();
                web_loading_view.reset();
                break;
            }
            case EventConstants.EVT_FUNCTION_GO_TAB: {
                if (pb_progress != null) {
                    pb_progress.setVisibility(View.GONE);
                }
                break;
            }
            // show find in page
            case EventConstants.EVT_TOOLBOX_FIND_IN_PAGE: {
                if (address_bar != null) {
                    // Find-in-page opens the address bar fully and without animation, and marks it
                    // expanded. While the find view is showing, toggleAddressBar ignores scroll
                    // events.
                    addressBarExpanded = true;
                    setAddressBarScale(1.0f);
                    address_bar.showFindInPageView();
                }
                break;
            }
            case EventConstants.EVT_PAGE_OVERRIDE_URL:
                // The event is skipped while the slide layout cannot be found.
                if (findSlideLayout() != null) {
                    slideLayout.setCanGoBack(true);
                    slideLayout.setCanGoForward(false);
                }
                break;
            case EventConstants.EVT_PAGE_PROGRESS_CHANGED:
                // Progress is dropped while the fragment is hidden, and the return also skips the
                // title step after the switch. getObj must hold an Integer here, since it is
                // unboxed to int.
                if (isHidden()) {
                    return;
                }
                int progress = (int) event.getObj();
                pb_progress.setProgress(progress);
                break;
            case EventConstants.EVT_PAGE_LOAD_CANCELED: {
                // A load canceled on the home page turns into a go-home event, so the fragment
                // hides.
                if ("file:///android_asset/home.html".equals(webView.getUrl())) {
                    EventUtils.post(EventConstants.EVT_FUNCTION_GO_HOME);
                }
                web_loading_view.hide();
                break;
            }
            case EventConstants.EVT_PAGE_LOAD_FINISHED:
                web_loading_view.hide();
                // Hides the website icon that load start showed.
                address_bar.showWebsiteIcon(false);
                break;
            case EventConstants.EVT_PAGE_LOAD_FAILED:
                web_loading_view.hide();
                updateFullScreenFlags();
                break;
            case EventConstants.EVT_PAGE_SCROLL_DOWN:
                // Scrolling down shows the address bar and scrolling up hides it. toggleAddressBar
                // ignores both while find-in-page is open, and ignores a show in full-screen mode.
                toggleAddressBar(true);
                break;
            case EventConstants.EVT_PAGE_SCROLL_UP:
                toggleAddressBar(false);
                break;
            case EventConstants.EVT_PAGE_RESET_PADDING:
                break;
            // go back
            case EventConstants.EVT_PAGE_GO_BACK: {
                // Uses the web view's own history item. If going back reaches the home page,
                // go-home is posted instead of showing the page. Otherwise the item's title, or
                // its URL when the title is empty, is posted as the received title and the
                // fragment is shown; an item with an empty title posts its URL. With no history
                // left, go-home is posted unless the page is already home.
                if (webView.canGoBack()) {
                    LogUtils.log("event go back");
                    HistoryItem2 historyItem = webView.goBackItem();
                    if ("file:///android_asset/home.html".equals(historyItem.getUrl())) {
                        EventUtils.post(EventConstants.EVT_FUNCTION_GO_HOME);
                        updateSlideLayout(webView);
                        break;
                    }
                    String goUrlIf = TextUtils.isEmpty(historyItem.getTitle()) ? historyItem.getUrl() : historyItem.getTitle();
                    EventUtils.post(EventConstants.EVT_PAGE_RECEIVED_TITLE, goUrlIf);
                    showMeByAnim();
                    updateSlideLayout(webView);
                } else {
                    if (!"file:///android_asset/home.html".equals(webView.getUrl())) {
                        EventUtils.post(EventConstants.EVT_FUNCTION_GO_HOME);
                    }
                }
                break;
            }
            // go forward
            case EventConstants.EVT_PAGE_GO_FORWARD: {
                // Same as going back, except that nothing happens when there is no forward
                // history.
                if (webView.canGoForward()) {
                    LogUtils.log("event go forward");
                    HistoryItem2 historyItem = webView.goForwardItem();
                    if ("file:///android_asset/home.html".equals(historyItem.getUrl())) {
                        EventUtils.post(EventConstants.EVT_FUNCTION_GO_HOME);
                        updateSlideLayout(webView);
                        break;
                    }
                    String goUrlIf = TextUtils.isEmpty(historyItem.getTitle()) ? historyItem.getUrl() : historyItem.getTitle();
                    EventUtils.post(EventConstants.EVT_PAGE_RECEIVED_TITLE, goUrlIf);
                    showMeByAnim();
                    updateSlideLayout(webView);
                }
                break;
            }
            case EventConstants.EVT_PAGE_DESK_CHANGED_START: {
                // The container is cleared and given the current tab's web view. Only a non-home
                // page is shown, through the base class's showMe, so this class's address bar
                // reset and float bar show are skipped.
                webView = tabManager.getCurrentTab().webView;
                fl_web_container.removeAllViews();
                fl_web_container.addView(webView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (!"file:///android_asset/home.html".equals(webView.getUrl())) {
                    super.showMe();
                    webView.onResume();
                }
                break;
            }
            case EventConstants.EVT_PAGE_FULLSCREEN_SHOW_BOTTOM_BAR: {
                // Expands only when the bar is collapsed. animateAddressBar checks this again and
                // also ignores calls while an animation runs.
                if (!addressBarExpanded) {
                    animateAddressBar(true);
                }
                break;
            }
            case EventConstants.EVT_PAGE_FULLSCREEN_HIDE_BOTTOM_BAR: {
                animateAddressBar(false);
                break;
            }
            // toggle the download drawer
            case EventConstants.EVT_PAGE_DOWNLOAD_VIDEO_CLICK: {
                // Clicking toggles the drawer at gravity 5. The list is refilled from the current
                // tab's downloads only when the drawer opens.
                if (!drawer_layout.isDrawerOpen(5)) {
                    if (tabManager != null && tabManager.getCurrentTab() != null)
                        downloadAdapter.setItems(tabManager.getCurrentTab().getDownloads());
                    drawer_layout.openDrawer(5);
                } else {
                    drawer_layout.closeDrawer(5);
                }
                break;
            }
            case EventConstants.EVT_PAGE_DOWNLOAD_VIDEO_UPDATE: {
                // An update can only turn on the float bar's download item, using the first item's
                // file name; updateDownloadFloatBar is what turns it off.
                if (tabManager != null && tabManager.getCurrentTab() != null) {
                    List<DownloadVideoItem> items = tabManager.getCurrentTab().getDownloads();
                    if (items.size() > 0) {
                        floatBar.setShowDownload(true, isDownloadProhibited(), items.get(0).getFileName());
                    }
                }
                break;
            }
            case EventConstants.EVT_PAGE_CLOSE_DOWNLOAD_VIDEO: {
                drawer_layout.closeDrawer(5);
                break;
            }
            case EventConstants.EVT_FUNCTION_NO_IMAGE: {
                WebViewUtils.applyImageMode(webView, SettingsHelper.getPicMode());
                break;
            }
            case EventConstants.EVT_FUNCTION_INCOGNITO: {
                address_bar.notifyHeaderBackgroundChanged();
                break;
            }
            case EventConstants.EVT_FUNCTION_FULL_SCREEN: {
                // Window flags are applied first. The address bar is then set fully collapsed or
                // fully expanded without animation.
                updateFullScreenFlags();
                resetAddressBar();
                break;
            }
        }
        int id = event.getId();
        // For these ids the address bar title is refreshed from the current tab, unless that tab
        // is the home page.
        if (id == 4002 ||
                id == 4003 ||
                id == 4018 ||
                id == 4019 ||
                id == 4020) {
            if (tabManager.getCurrentTab() != null && !tabManager.getCurrentTab().isHomePage()) {
                String title = tabManager.getCurrentTab().getTitle();
                if (address_bar != null) {
                    address_bar.setWebTitle(title);
                }
            }
        }
        // The download animation runs only while the fragment is visible.
        if(event.getId() == EventConstants.EVT_GLOBAL_DOWNLOAD_START && !isHidden()) {
            startDownloadAnim();
        }
    }

    /**
     * Reapplies page settings to the web view of every tab and recolors the float bar, download
     * panel and address bar. The panel views and bound views are checked for null, since night
     * mode can change before page init. The bar height is reset to match addressBarExpanded only
     * while the fragment is visible.
     */
    @Override
    public void onNightMode() {
        for (WebTab tab : TabManager.getInstance(getActivity()).getTabs()) {
            if (tab != null) {
                if(tab.webView != null) {
                    tab.webView.applyPageSettings();
                }
            }
        }
        if(floatBar != null) {
            floatBar.onNightModel();
        }
        if(titleBar != null) {
            titleBar.onNightModel();
        }
        if(downloadVideoView != null) {
            downloadVideoView.setBackgroundColor(getResources().getColor(R.color.base_background));
        }
        if(downloadHint != null) {
            downloadHint.setTextColor(getResources().getColor(R.color.home_color_black_1
            ));
        }
        if(address_bar != null) {
            address_bar.notifyHeaderBackgroundChanged();
        }
        if(downloadAdapter != null) {
            downloadAdapter.notifyDataSetChanged();
        }
        if (!isHidden()) {
            setAddressBarScale(addressBarExpanded ? 1.0f : 0.0f);
        }
        if (address_bar != null) {
            address_bar.onNightMode();
        }
    }

    @Override
    public int getResID() {
        return R.layout.c_;
    }

    /**
     * Starts hidden, registers for connectivity changes so that image mode is reapplied, and
     * creates the float bar. onDestroy unregisters the receiver, so the two must stay paired.
     */
    @Override
    public void initView(View view) {
        super.hideMe();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getContext().registerReceiver(connectivityReceiver, filter);
        floatBar = new WebFloatBar(getActivity());
    }

    /**
     * Back is handled in this order: close the drawer; ignore the press while the web view is
     * disabled or tabs are suspended; close find-in-page; go back in history; otherwise go home.
     * Only on the home page with no history does the base class handle back.
     */
    @Override
    public void onBackPressed() {
        if(drawer_layout.isDrawerOpen(5)) {
            drawer_layout.closeDrawer(5);
            return;
        }
        if(!webView.isEnabled()) return;
        if(tabManager.isSuspended()) return;
        if(address_bar.isShowFindInPageView()) {
            address_bar.hideFindInPageView();
            LogUtils.log("hide find page");
            return;
        }
        if (webView.canGoBack()) {
            LogUtils.log("back pressed, post go back event");
            EventUtils.post(EventConstants.EVT_PAGE_GO_BACK);
        } else {
            LogUtils.log("cant go back url=" + webView.getUrl());
            if ("file:///android_asset/home.html".equals(webView.getUrl())) {
                super.onBackPressed();
            } else {
                EventUtils.post(EventConstants.EVT_FUNCTION_GO_HOME);
            }
        }
    }
    /**
     * The enabled flag serves as the visible state. Hiding runs the base back handling once and
     * disables the web view, so a second call is ignored.
     */
    public void hideMeByAnim() {
        if (webView.isEnabled()) {
            super.onBackPressed();
            webView.setEnabled(false);
            LogUtils.log("web anim end, execute back press");
        } else {
            LogUtils.log("web has disabled, ignore back event");
        }
    }
    /**
     * Counterpart of hideMeByAnim: it shows the fragment only when the web view is disabled, then
     * enables it.
     */
    public void showMeByAnim() {
        if (!webView.isEnabled()) {
            LogUtils.log("event show web");
            showMe();
            webView.setEnabled(true);
        } else {
            LogUtils.log("event go web failed, has showed");
        }
    }
    /**
     * Unlike the animated variants, it does not check the enabled state first.
     */
    public void hideMeNoAnim() {
        LogUtils.log("hideMeNoAnim");
        webView.setEnabled(false);
        hideMe();
    }
    public void showMeNoAnim() {
        LogUtils.log("showMeNoAnim");
        webView.setEnabled(true);
        showMe();
        // After 40 ms an integer event is posted on the default EventBus. Any exception from the
        // post is swallowed.
        fl_web_container.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    de.greenrobot.event.EventBus.getDefault().post(4025);
                } catch (Exception ef) { }
            }
        }, 40);
    }
    /**
     * The left button of the download panel's title bar closes the drawer and reports the click as
     * handled.
     */
    @Override
    public boolean onLeftClick() {
        drawer_layout.closeDrawer(5);
        return true;
    }
    @Override
    public void onRightClick() {

    }
    @Override
    public void onTitleClick() {

    }
    /**
     * addressBarExpanded holds the target state of the address bar. isAnimating blocks new
     * animations until the current one ends or is canceled.
     */
    boolean addressBarExpanded = true;
    boolean isAnimating = false;
    // re-applies the image mode when the connectivity changes
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(webView != null) {
                WebViewUtils.applyImageMode(webView, SettingsHelper.getPicMode());
            }
        }
    };
    @Override
    public void onPause() {
        // Pauses only the current tab's web view.
        super.onPause();
        if(webView == null) {
            return;
        }
        webView.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(webView == null) {
            return;
        }
        webView.onResume();
        updateFullScreenFlags();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before the null check, so it is removed even if page init
        // never ran.
        getContext().unregisterReceiver(connectivityReceiver);
        if(webView == null) {
            return;
        }
        webView.release();
    }
    /**
     * The activity's slide layout, looked up on first use; null while it cannot be found.
     */
    private SlideLayout findSlideLayout() {
        // A null result is not cached, so the lookup is tried again on every call until a layout
        // is found.
        if(slideLayout == null) {
            slideLayout = AppUtils.INSTANCE.findChildOfType(AppUtils.INSTANCE.topActivity(getActivity()), SlideLayout.class);
        }
        return slideLayout;
    }

    /**
     * Back is allowed when the web view has history or is off the home page, since back from any
     * other page leads home. For example, a page opened straight from home has no history, yet
     * back is set to true. Forward follows the history alone.
     */
    private void updateSlideLayout(MixedWebView webView) {
        if(findSlideLayout() == null || webView == null) {
            return;
        }
        slideLayout.setCanGoBack(webView.canGoBack() || !"file:///android_asset/home.html".equals(webView.getUrl()));
        slideLayout.setCanGoForward(webView.canGoForward());
        Log.i("WebFragment", "updateSlideLayout, canGoBack=" + slideLayout.isCanGoBack()
                + ", canGoForward=" + slideLayout.isCanGoForward());
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The float bar recomputes its size after a configuration change such as rotation.
        floatBar.reSetSize();
    }
    /**
     * Animates a scale from 0 to 1 to show the bar, or from 1 to 0 to hide it, over 150 ms, and
     * passes each value to setAddressBarScale. The target is stored before the run starts, so a
     * call with the same target, or any call during a run, is ignored. The float bar menu is lit
     * while the bar is hidden.
     */
    private void animateAddressBar(boolean toShow) {
        if(isAnimating) {
            return;
        }
        if(toShow == addressBarExpanded) {
            return;
        }
        addressBarExpanded = toShow;
        isAnimating = true;
        ValueAnimator animator = null;
        if(addressBarExpanded) {
            animator = ValueAnimator.ofFloat(0, 1.0f);
        } else {
            animator = ValueAnimator.ofFloat(1.0f, 0);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Skips repeated frame values. It starts at -1, outside the 0 to 1 range, so the first
            // frame is always applied.
            float lastValue = -1.0f;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                if(lastValue != value) {
                    setAddressBarScale(value);
                    lastValue = value;
                }
            }
        });
        // isAnimating is cleared in both callbacks, so the next toggle can start.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isAnimating = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
            }
        });
        animator.setDuration(150).start();
        if(floatBar != null) {
            floatBar.setMenuLight(!addressBarExpanded);
        }
    }
    /**
     * Sets the bar height to value times the full height dimension, and pads the web parent with
     * that height on top and a fixed dimension at the bottom; in full-screen both paddings are 0.
     * At value 0.5, the bar and the top padding are half the full height. Padding is set only when
     * it has changed, which avoids a new layout on each frame.
     */
    private void setAddressBarScale(float value) {
        if(address_bar != null) {
            ViewGroup.LayoutParams lp = address_bar.getLayoutParams();
            lp.height = (int) (value * AppUtils.INSTANCE.getDimension(R.dimen.h_));
            address_bar.setLayoutParams(lp);
            //动态调整WebView的大小：当地址栏显示时WebView的内容上移，防止被挡住一小部分无法点击。
            int top = SettingsHelper.isFullScreen() ? 0 : lp.height;
            int bottom = SettingsHelper.isFullScreen() ? 0 : (int) AppUtils.INSTANCE.getDimension(R.dimen.c4);
            if (fl_web_parent.getPaddingTop() != top || fl_web_parent.getPaddingBottom() != bottom) {
                fl_web_parent.setPaddingRelative(fl_web_parent.getPaddingStart(), top, fl_web_parent.getPaddingEnd(), bottom);
            }
        }
    }
    /**
     * Find-in-page holds the bar in place, and in full-screen mode scrolling can hide the bar but
     * never show it.
     */
    private void toggleAddressBar(boolean toShow) {
        if (address_bar.isShowFindInPageView()) {
            return;
        }
        if (toShow && SettingsHelper.isFullScreen()) {
            return;
        }
        animateAddressBar(toShow);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
    /**
     * When a view animation ends with the web view disabled, the web view is paused and the base
     * back handling runs.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (!webView.isEnabled()) {
            onPause();
            super.onBackPressed();
            LogUtils.log("web anim end, execute back press");
        } else {
            LogUtils.log("web has disabled, ignore back event");
        }
    }
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Prohibited when the first download's URL equals the string "prohibit"; an empty list is not
     * prohibited. It reads the current tab without a check, so callers first make sure one exists.
     */
    final boolean isDownloadProhibited () {
        List<DownloadVideoItem> items = tabManager.getCurrentTab().getDownloads();
        return (!items.isEmpty()
                && items.get(0).getUrl() != null && "prohibit".equals(items.get(0).getUrl()));
    }

    /**
     * Shows the download item with the first download's file name, or hides it with an empty name
     * when the tab has no downloads.
     */
    private void updateDownloadFloatBar() {
        if (tabManager != null && tabManager.getCurrentTab() != null) {
            if (tabManager.getCurrentTab().getDownloads().size() > 0) {
                floatBar.setShowDownload(true, isDownloadProhibited(),
                        tabManager.getCurrentTab().getDownloads().get(0).getFileName());
            } else {
                floatBar.setShowDownload(false, isDownloadProhibited(), "");
            }
        }
    }

    /**
     * The float bar menu is shown only in full-screen mode. On notch screens the window flag and
     * root padding are left unchanged. Otherwise the full-screen flag is added or cleared only
     * when its state differs, and the root's top padding becomes 0 or the status bar height to
     * match.
     */
    private void updateFullScreenFlags() {
        if (SettingsHelper.isFullScreen()) {
            floatBar.setShowMenu(true);
        } else {
            floatBar.setShowMenu(false);
        }
        if(CommonUtils.isNotchScreen()) {
            return;
        }
        BrowserRootLayoutView rootParent =
                (BrowserRootLayoutView) AppUtils.INSTANCE.findParentOfType(fl_web_parent, BrowserRootLayoutView.class);
        if (SettingsHelper.isFullScreen()) {
            if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if(rootParent != null) {
                    rootParent.setPadding(0, 0, 0, 0);
                }
            }
        } else {
            if ((getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if(rootParent != null) {
                    rootParent.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
                }
            }
            // Runs on every update outside full-screen, not only on a change, so the address bar
            // is asked to show each time.
            toggleAddressBar(true);
        }
    }
    /**
     * Sets the bar without animation, collapsed in full-screen and expanded otherwise, and keeps
     * the expanded flag in step so later toggles start from the right state.
     */
    private void resetAddressBar() {
        float scale;
        if (SettingsHelper.isFullScreen()) {
            addressBarExpanded = false;
            scale = 0.0f;
        } else {
            addressBarExpanded = true;
            scale = 1.0f;
        }
        setAddressBarScale(scale);
    }

    /**
     * Marks the web as visible in AppConstants, hides the other fragments, shows the progress bar,
     * resets the bar to the full-screen default, resumes the web view and shows the float bar. It
     * needs page init to have run, since pb_progress is used without a check.
     */
    @Override
    public void showMe() {
        super.showMe();
        AppConstants.webVisible = true;
        hideOthers();
        pb_progress.setVisibility(View.VISIBLE);
        resetAddressBar();
        if(webView != null) {
            webView.onResume();
        }
        setAddressBarScale(addressBarExpanded ? 1.0f : 0.0f);
        floatBar.show();
    }
    /**
     * The hide event is posted only on a change from visible to hidden, before the base class
     * hides the fragment. Progress is cleared so the next show starts at 0. Outside full-screen,
     * on screens without a notch, the full-screen flag is cleared and the status bar padding is
     * restored.
     */
    @Override
    public void hideMe() {
        if (!isHidden()) {
            EventUtils.post(EventConstants.EVT_MAIN_WEB_HIDE);
        }
        super.hideMe();
        AppConstants.webVisible = false;
        pb_progress.setVisibility(View.GONE);
        pb_progress.setProgress(0);
        if (!SettingsHelper.isFullScreen() && !CommonUtils.isNotchScreen()) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            BrowserRootLayoutView rootParent =
                    (BrowserRootLayoutView) AppUtils.INSTANCE.findParentOfType(fl_web_parent, BrowserRootLayoutView.class);
            if (rootParent != null) {
                rootParent.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
            }
        }
        floatBar.hide();
    }
    /**
     * Attaches the given web view to the container when it has no parent, or when its parent has
     * other children too, such as a background tab added at index 0. Otherwise it stays where it
     * is. Visibility and progress then come from the webView field, not the parameter, so callers
     * set the field first.
     */
    public void showCurrentWebView(MixedWebView webView) {
        if (webView.getParent() == null) {
            fl_web_container.removeAllViews();
            fl_web_container.addView(webView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (((ViewGroup) webView.getParent()).getChildCount() > 1) {
            fl_web_container.removeAllViews();
            fl_web_container.addView(webView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (address_bar != null) {
            address_bar.setMixedWebView(webView);
        }
        if ("file:///android_asset/home.html".equals(this.webView.getUrl())) {
            hideMeNoAnim();
        } else {
            showMeNoAnim();
        }
        int progress = this.webView.getLastProgress();
        // A finished load shows 0 so that a full bar is not left on screen: a last progress of 40
        // shows 40, and 100 shows 0.
        if(progress < 100) {
            pb_progress.setProgress(progress);
        } else {
            pb_progress.setProgress(0);
        }
    }
    /**
     * Starts the point animation at the web view's last touch point, moved down by a dimension.
     * When the animation ends, the notice flag is saved and the notice event is posted. Nothing
     * happens if the activity is missing or finishing.
     */
    public void startDownloadAnim(){
        final Activity activity = getActivity();
        if(activity == null || activity.isFinishing()) {
            return;
        }
        downloadAnimView = (DownloadAnimView) activity.findViewById(R.id.fi);
        downloadAnimView.setOnDownLoadAnimEnd(new DownloadAnimView.OnDownLoadAnimEnd() {
            @Override
            public void onEnd() {
                SPUtils.put("key_download_notice", true);
                EventUtils.post(EventConstants.EVT_GLOBAL_DOWNLOAD_NOTICE);
            }
        });
        TabManager tabManager = TabManager.getInstance(getContext());
        MixedWebView webView = tabManager.getCurrentWebView();
        if(webView != null) {
            downloadAnimView.startPointAnim(webView.getLastTouchX(),
                    webView.getLastTouchY() + AppUtils.INSTANCE.getDimension(R.dimen.h8));
        }
    }
    /**
     * Looked up again from the activity on each call to startDownloadAnim.
     */
    private DownloadAnimView downloadAnimView;
}
