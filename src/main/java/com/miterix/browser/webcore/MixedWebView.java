package com.miterix.browser.webcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.util.AppUtils;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.AdConfig;
import com.miterix.browser.bean.AdConfigJsItem;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.constant.JsConstants;
import com.miterix.browser.constant.SiteConstants;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUploadUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.Remote;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.SlideLayout;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.webcore.view.BrowserWebView;
import com.miterix.browser.webcore.core.WebViewFactory;
import com.miterix.browser.webcore.core.WebViewListener;
import com.miterix.browser.webcore.core.WebCoreConfig;
import com.miterix.browser.webcore.model.HistoryItem2;
import com.miterix.browser.webcore.model.HitResult;
import com.miterix.browser.webcore.jsbridge.ResourceInterceptor;
import com.miterix.downloader.DownloadHelpers;
import com.galnovan.bean.RedirectShortcutUrlInfo;
import com.galnovan.bean.ResultRedirectShortcutUrl;
import com.belbefen.utils.FileUtils2;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;
import com.belbefen.utils.ScreenUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MixedWebView extends FrameLayout implements BrowserWebView, WebViewListener, View.OnLongClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    
    /**
     * A single thread shared by every instance, so disconnects run off the UI thread and one after
     * another in submission order.
     */
    private static ExecutorService disconnectExecutor = Executors.newSingleThreadExecutor();
    
    /**
     * Whether the web core has been attached.
     */
    private static boolean coreAttached = false;
    
    /**
     * The history list holding the web views.
     */
    private TWebHisList historyList;
    
    /**
     * Holds a loadDataWithBaseURL call made before initialLoadDone. onUpdateVisitedHistory replays
     * it once and clears it, and a second early call overwrites the first.
     */
    private PendingLoadData pendingLoad;
    
    /**
     * The browser web view to load.
     */
    final Class webViewClass = TWebView.class;
    
    /**
     * Cast back to TWebView.WindowStateSetter in init to register the core config.
     */
    final WebViewFactory webViewFactory = new TWebView.WindowStateSetter();
    
    /**
     * Set by destroy. attachCore, loadUrl and every MessageHandler message check it before doing
     * work.
     */
    boolean destroyed = false;
    
    /**
     * -1 means no gesture origin; the release branch of dispatchTouchEvent measures a swipe only
     * when both coordinates are set.
     */
    int downY = -1;//event.getY()
    
    int downX = -1;//event.getX()
    
    String currentUrl = null;//Record current page URL
    
    /**
     * The address last passed to loadUrl. Unlike currentUrl, redirects, titles and history moves
     * leave it unchanged.
     */
    String originUrl = null;
    
    String title = null;//Record current page title
    
    WebViewListener listener = null;
    
    private boolean paused = false;//Whether execute the onPause method
    
    private View errorView = null;//Error display page
    
    /**
     * Runs 0 to 100. Ticks stop at 90, 100 means finished, and isLoading counts anything below 100
     * as loading.
     */
    int progress = 0;//The loading progress
    
    /**
     * Last touch position in this view's coordinates; it anchors the long-press menu and is sent
     * to the ad-removal script.
     */
    int lastTouchX = 0;
    
    int lastTouchY = 0;
    
    private boolean noImage = false;//No picture mode
    
    private int textZoom = 100;
    
    private String userAgent = null;//Custom User-Agent
    
    /**
     * False from a navigation start until onUpdateVisitedHistory, an error or a download. While
     * false, ad blocking is skipped, reload loads by URL, and canGoForward reports false.
     */
    private boolean historyUpdated = false;//Is the history updated
    
    private SlideLayout slideLayout = null;//Slide layout
    
    private Bundle pendingBundle = null;//Pending bundle
    
    private boolean canSlide = false;//Can use sliding gesture operation
    
    private boolean keyboardShown = false;//Is the soft keyboard popup
    
    /**
     * Lets a downward swipe post the scroll-down event even when canSlide is off; it is cleared
     * when that event fires and set again by an upward swipe.
     */
    private boolean swipeReady = true;
    
    private int touchDirection = -1;//Touch direction, 1,2,3,4: up,down,left,right
    
    /**
     * Set by onPageCommitted and cleared when a navigation starts; onLoadResource finishes
     * progress early only after it is set.
     */
    private boolean urlCommitted = false;
    
    /**
     * Redirect target from findRedirectUrl, loaded instead of currentUrl. Its title is ignored,
     * and history updates to it do not replace currentUrl.
     */
    private String interceptedUrl = null;
    
    /**
     * Cleared by loadUrl and set by onReceivedIcon; getFavicon returns null until it is set.
     */
    private boolean iconReceived = false;
    
    /**
     * Read and set by MessageHandler's toast case, and cleared by resetAdBlockState.
     */
    boolean adToastShown = false;
    
    /**
     * False until the first onUpdateVisitedHistory. Before then loadUrl only records the URL and
     * loadDataWithBaseURL defers into pendingLoad.
     */
    private boolean initialLoadDone = false;
    
    /**
     * URLs already blocked on the current page; a repeat gets an empty body without being counted
     * again. resetAdBlockState clears it.
     */
    private CopyOnWriteArrayList<String> blockedUrls = new CopyOnWriteArrayList<>();
    
    /**
     * Ad-script fetches opened in shouldInterceptRequest, so navigation and destroy can abort them
     * through cancelConnections.
     */
    private List<HttpURLConnection> connections = new CopyOnWriteArrayList<>();
    
    /**
     * Orientation from the last configuration change, -1 before any. onGlobalLayout does nothing
     * while the current configuration differs from it.
     */
    private int orientation = -1;
    
    /**
     * Receives the codes 1001 to 1005 and the long-press message; see MessageHandler for each.
     */
    Handler handler = new MessageHandler(this, Looper.getMainLooper());
    
    /**
     * Reused by onGlobalLayout for the window's visible frame, so no Rect is allocated per layout
     * pass.
     */
    private Rect visibleFrame = new Rect();
    
    /**
     * Height last given to the current child while the keyboard was showing.
     */
    private int visibleHeight = 0;
    
    private String findRedirectUrl(String src) {
        try {
            Uri uri = Uri.parse(src);
            if (uri == null) return null;
            String path = uri.getPath();
            String query = uri.getQuery();
            if (path == null) return null;
            // Any non-empty query rules out a redirect, even on the root path.
            if (!TextUtils.isEmpty(query)) return null;
            if (path.trim().equals("") || path.trim().equals("/")) {
                String host = uri.getHost();
                if (host == null) return null;
                String scheme = uri.getScheme();
                String finalSrc = TextUtils.isEmpty(scheme) ? "http://" : (scheme + "://");
                File redirectFile = new File(SiteConstants.redirectShortcutCachePath);
                // Without a non-empty cache file there are no redirects.
                if (!redirectFile.exists() || redirectFile.length() <= 0) return null;
                byte[] redirectData = FileUtils2.readBytes(redirectFile);
                String redirectJson = (redirectData == null ? null : new String(redirectData));
                ResultRedirectShortcutUrl redirectShortcutUrl = JSON.parseObject(redirectJson, ResultRedirectShortcutUrl.class);
                if (redirectShortcutUrl == null) return null;
                List<RedirectShortcutUrlInfo> list = redirectShortcutUrl.getDummyLinkMapList();
                if (list == null) return null;
                for (int i = 0; i < list.size(); i++) {
                    RedirectShortcutUrlInfo info = list.get(i);
                    if (info == null) continue;
                    String url = info.getUrl();
                    String skipUrl = info.getSkipUrl();
                    if (url != null && url.contains(host) && skipUrl != null) {
                        if (skipUrl.startsWith("http")) {
                            return skipUrl;
                        } else {
                            return (finalSrc + skipUrl);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including bad JSON, is logged and gives null, so loadUrl falls back to
            // the original address.
            LogUtils.printError(e);
        }
        return null;
    }
    
    /**
     * The first call finishes startup by loading whatever was requested before the core was ready.
     * Every call marks the history as updated, tracks http addresses in currentUrl, re-applies
     * page settings and informs the listener. It returns false, without informing the listener, if
     * anything throws.
     */
    @Override
    public boolean onUpdateVisitedHistory(String url) {
        try {
            if (initialLoadDone == false) {
                initialLoadDone = true;
                // A deferred loadDataWithBaseURL takes priority over a deferred URL.
                if (pendingLoad != null) {
                    loadDataWithBaseURL(
                            pendingLoad.baseUrl, pendingLoad.data, pendingLoad.mimeType,
                            pendingLoad.encoding, pendingLoad.historyUrl);
                    pendingLoad = null;
                } else if (!TextUtils.isEmpty(currentUrl) && !"file:///android_asset/home.html".equals(currentUrl)) {
                    int maxCount = getWebViewMaxCount();
                    if (historyList.getWebViews().size() < maxCount) {
                        BrowserWebView webView = createWebView();
                        if (webView != null) {
                            webView.loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                            historyList.addWebView(webView);
                        }
                    } else {
                        historyList.getCurrent().loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                    }
                    startProgressTimer();
                }
            }
            historyUpdated = true;
            if (url != null && url.startsWith("http")) {
                // A history URL equal to interceptedUrl is not stored, so currentUrl keeps the
                // address that was asked for. Non-http URLs such as file or data pages leave it
                // unchanged.
                if (!url.equals(currentUrl) && !url.equals(interceptedUrl)) currentUrl = url;
            }
            // The page script and background are re-applied on every history change, not only on
            // page finish.
            applyPageSettings();
            if (listener != null) listener.onUpdateVisitedHistory(url);
        } catch (Exception e) {
            Log.i("mixedwebview", "update history error");
            LogUtils.printError(e);
            return false;
        }
        return true;
    }
    
    /**
     * Builds webViewClass reflectively through its Context constructor and makes this view its
     * listener and long-click handler. It copies the stored user agent, no-image flag and text
     * zoom so each new child matches existing ones. Returns null when construction fails, and
     * callers then add nothing.
     */
    public BrowserWebView createWebView() {
        BrowserWebView w = null;
        try {
            w = (BrowserWebView) webViewClass.getConstructor(Context.class).newInstance(getContext());
            w.setWebViewListener(this);
            ((View) w).setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.base_background));
            ((View) w).setOnLongClickListener(this);
        } catch (Exception e) {
            LogUtils.printError(e);
            w = null;
        }
        if (w != null) {
            if (!TextUtils.isEmpty(userAgent)) w.setUserAgent(userAgent);
            w.setNoImage(noImage);
            w.setTextZoom(textZoom);
            w.setWebViewListener(this);
        }
        return w;
    }
    
    /**
     * The home page and an empty URL never count as loading, even with progress below 100.
     */
    public boolean isLoading() {
        return progress < 100 && !TextUtils.isEmpty(currentUrl) && !"file:///android_asset/home.html".equals(currentUrl);
    }
    
    public MixedWebView(Context context) {
        super(context);
        init();
    }
    
    public MixedWebView(Context context, Bundle pendingBundle) {
        super(context);
        // Only a non-empty bundle is kept; attachCore then restores from it instead of loading the
        // home page.
        if (pendingBundle != null && pendingBundle.size() > 0) this.pendingBundle = pendingBundle;
        init();
    }
    
    public MixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * The error view is added at full size (-1 is MATCH_PARENT) over the children. The current
     * child is hidden while it shows and made visible again when it is removed. The parent checks
     * keep repeated calls from adding or removing twice.
     */
    private void setErrorViewShown(boolean shown) {
        if (shown) {
            if (errorView.getParent() == null) addView(errorView, -1, -1);
            if (historyList.getCurrent() == null) return;
            ((View) historyList.getCurrent()).setVisibility(View.GONE);
        } else {
            if (errorView.getParent() != null) removeView(errorView);
            if (historyList.getCurrent() == null) return;
            ((View) historyList.getCurrent()).setVisibility(View.VISIBLE);
        }
    }
    
    private int getWebViewMaxCount() {
        // Cap on children per tab: 1 in the pre-install build, otherwise 6. At the cap, new
        // navigations load into the current child instead of a new one.
        return (CommonUtils.isPreInstallVersion() ? 1 : 6);
    }
    
    /**
     * No-op when nothing is open. Each connection is removed from the list on the executor
     * thread after its disconnect.
     */
    private void cancelConnections() {
        if (connections.size() > 0) {
            disconnectExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Iterating a CopyOnWriteArrayList uses a snapshot, so removing inside the
                    // loop does not throw. Connections added meanwhile wait for the next call.
                    for (HttpURLConnection connection : connections) {
                        if (connection != null) connection.disconnect();
                        connections.remove(connection);
                    }
                }
            });
        }
    }
    
    /**
     * Brings the tab up once the core is ready. Progress is set to 100 so the home page never
     * reads as loading. With a pending bundle the saved state is restored; otherwise a child loads
     * the home page. Any URL requested earlier goes through loadUrl, which only records it because
     * initialLoadDone is still false, and the first history update then loads it.
     */
    final void attachCore() {
        if (destroyed) return;
        // Static, so instances created later skip registration and call attachCore straight from
        // init.
        coreAttached = true;
        progress = 100;
        Log.i("mixedwebview", "attachCore and load home url");
        if (pendingBundle != null) {
            restoreStateFrom(pendingBundle);
        } else {
            BrowserWebView webView = createWebView();
            if (webView != null) {
                webView.loadUrl("file:///android_asset/home.html");
                historyList.addWebView(webView);
            }
            if (!TextUtils.isEmpty(currentUrl)) {
                loadUrl(currentUrl);
            } else {
                currentUrl = "file:///android_asset/home.html";
            }
            // AttachCoreRunnable is queued on the main handler and runs after the current UI work.
            handler.post(new AttachCoreRunnable(this));
        }
    }
    
    /**
     * Creates the history list and inflates the error page, whose child ka reloads the tab on
     * click. Then it either registers a MixedCoreConfig through the factory, when no instance has
     * attached the core yet, or attaches immediately.
     */
    private void init() {
        downY = -1;
        downX = -1;
        historyList = new TWebHisList(this);
        if (errorView == null) {
            errorView = View.inflate(getContext(), R.layout.fb, null);
            errorView.findViewById(R.id.ka).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
        }
        if (!coreAttached) {
            ((TWebView.WindowStateSetter) webViewFactory).setWindowState(getContext(), new MixedCoreConfig(this) {
            });
        } else {
            attachCore();
        }
    }
    
    /**
     * Re-applies the night-mode setting, injects the page script for currentUrl into the current
     * child, and resets the child and error page backgrounds. It runs after each history update
     * and page finish, so pages pick up theme changes.
     */
    public void applyPageSettings() {
        SettingsHelper.setNightMode(getContext(), SettingsHelper.isNightMode());
        if (historyList.getCurrent() != null) {
            historyList.getCurrent().executeScript(JsConstants.getInjectString(currentUrl));
            ((View) historyList.getCurrent()).setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.base_background));
        }
        if (errorView != null) errorView.findViewById(R.id.mv).setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.base_background));
    }
    
    /**
     * Tracks each gesture for scroll events, tap handling, navigation timing and the menu
     * position, then lets FrameLayout dispatch it. It returns false without dispatching while the
     * view is disabled. Exceptions in tracking are logged and do not stop dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !isShowingErrorPage()) {
                // Each gesture starts with slide navigation off; updateNavigationState turns it
                // back on when its conditions hold.
                canSlide = false;
                if (slideLayout == null) {
                    // The slide layout is looked up once in the topmost view's tree and then
                    // reused.
                    slideLayout = AppUtils.INSTANCE.findChildOfType(AppUtils.INSTANCE.getTopmostView(this), SlideLayout.class);
                }
                if (slideLayout != null) slideLayout.setEnabled(false);
            }
            if (!isEnabled()) {
                downY = -1;
                downX = -1;
                return false;
            }
            lastTouchX = (int) event.getX();
            lastTouchY = (int) event.getY();
            if (historyList.getCurrent() != null) {
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.printDebug("console, ACTION_DOWN");
                        downY = (int) event.getY();
                        downX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // Trace with slop 8 and a press at y=100: a release at y=40 gives 60 - 0 >
                        // 8 and goes up, posting scroll-up if canSlide. A release at y=160 goes
                        // down, posting scroll-down if canSlide or swipeReady.
                        float xDiff0 = event.getX() - downX;
                        float yDiff0 = event.getY() - downY;
                        if (downY >= 0 && downX >= 0) {
                            float diff0 = Math.abs(yDiff0) - Math.abs(xDiff0);
                            // Only a mainly vertical gesture longer than the touch slop counts
                            if (diff0 > touchSlop) {
                                // Every upward movement and any downward movement shorter than the
                                // slop counts as up here.
                                if (event.getY() - downY < touchSlop) {
                                    if (canSlide) {
                                        swipeReady = true;
                                        EventUtils.post(EventConstants.EVT_PAGE_SCROLL_UP);
                                    }
                                } else {
                                    if (canSlide || swipeReady) {
                                        swipeReady = false;
                                        EventUtils.post(EventConstants.EVT_PAGE_SCROLL_DOWN);
                                    }
                                }
                            }
                        }
                        // A direction of -1 at release means the finger never passed the slop, so
                        // the touch was a tap; after a finished load a tap runs the restart
                        // script. A cancelled gesture is treated the same way.
                        if (progress == 100 && touchDirection == -1) {
                            executeScript(Remote.getVideoSpiderRestartJs());
                        }
                        downY = -1;
                        downX = -1;
                        touchDirection = -1;
                        // shouldOverrideUrlLoading opens a new child only for navigations within
                        // 1000 ms of this release.
                        lastTouchTime = System.currentTimeMillis();
                        Log.i("mixedwebview", "last touch time =" + lastTouchTime);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float xDiff1 = event.getX() - downX;
                        float yDiff1 = event.getY() - downY;
                        // The direction is fixed on the first move past the slop and kept until
                        // release. Example with slop 8: dx=-20, dy=5 gives 3 (left), and dx=3,
                        // dy=30 gives 2 (down).
                        if (touchDirection == -1) {
                            if (Math.abs(xDiff1) > touchSlop || Math.abs(yDiff1) > touchSlop) {
                                if (Math.abs(xDiff1) > Math.abs(yDiff1)) {
                                    if (xDiff1 > 0) {
                                        touchDirection = 4;
                                    } else {
                                        touchDirection = 3;
                                    }
                                } else {
                                    if (yDiff1 > 0) {
                                        touchDirection = 2;
                                    } else {
                                        touchDirection = 1;
                                    }
                                }
                            } else {
                                touchDirection = -1;
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            LogUtils.printError(e);
        }
        return super.dispatchTouchEvent(event);
    }
    
    /**
     * Returns true when this view handles the navigation and the child must not load it. Checks
     * run in order: the home page is never taken over, then the listener gets first say, then app
     * schemes, then app-store links, then media and package downloads. Anything else is tracked as
     * a new navigation, and a link tapped within a second may open in a new child. Returning false
     * lets the child load the URL, which also happens after any exception.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        try {
            if ("file:///android_asset/home.html".equals(url)) return false;
            if (listener != null && listener.shouldOverrideUrlLoading(url)) return true;
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Schemes other than http(s), file and content are handed to installed apps.
            if (scheme != null && !scheme.startsWith("http") && !scheme.startsWith("file") && !scheme.startsWith("content")) {
                final PackageManager pm = getContext().getPackageManager();
                final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector and adding BROWSABLE means the intent
                // resolves only through browsable filters, not through a target named in the URL.
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                final List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Progress finishes here because the child will not load this URL.
                completeProgress();
                if (infos != null && infos.size() > 0) {
                    // With several matches the intent is started directly and the system picks.
                    // With exactly one match, a dialog names the app and waits for confirmation.
                    if (infos.size() > 1) {
                        getContext().startActivity(intent);
                    } else {
                        try {
                            new CustomDialog.Builder(getContext())
                                    .setMessage(AppUtils.INSTANCE.getString(R.string.global_open_with) + ": " + infos.get(0).activityInfo.applicationInfo.loadLabel(getContext().getPackageManager()))
                                    .setPositiveButton(R.string.base_open, new CustomDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClick(CustomDialog dialog) {
                                            dialog.dismiss();
                                            getContext().startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                                        @Override
                                        public void onClick(CustomDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } catch (Exception e) {
                            LogUtils.printError(e);
                        }
                    }
                    return true;
                } else {
                    // No handler, but the intent names a package: its store page is opened
                    // instead.
                    if (!TextUtils.isEmpty(intent.getPackage())) {
                        getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
                        return true;
                    } else {
                        // On a file page the child is allowed to try the URL; elsewhere the
                        // unresolvable scheme is consumed.
                        if (getUrl().startsWith("file")) {
                            return false;
                        } else {
                            Log.i("mixedwebview", "scheme error");
                            return true;
                        }
                    }
                }
            }
            if (url.startsWith("https://play.google.com/store/apps/")) {
                String marketUrl = url.replaceAll("https://play.google.com/store/apps/", "market://");
                try {
                    Intent gpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                    gpIntent.setPackage("com.android.vending");
                    getContext().startActivity(gpIntent);
                    completeProgress();
                    HistoryItem2 item = getHistoryItem(getHistoryIndex());
                    if (item != null) {
                        // When the tab is still on the home page after the hand-off, a go-home
                        // event is posted.
                        if ("file:///android_asset/home.html".equals(item.getUrl())) EventUtils.post(EventConstants.EVT_FUNCTION_GO_HOME);
                    }
                    return true;
                } catch (Exception e) {
                    LogUtils.printError(e);
                }
            }
            String mimeType = DownloadHelpers.getMimeType(url);
            // Media, Ogg and APK types are guessed from the URL and sent to onDownloadStart with
            // length -1 instead of being loaded.
            if (mimeType.startsWith("video/") || mimeType.startsWith("audio/") || mimeType.startsWith("application/ogg") || mimeType.startsWith("application/vnd.android.package-archive")) {
                onDownloadStart(url, DownloadHelpers.getUserAgent(), null, mimeType, -1);
                return true;
            }
            // From here the child will load the URL, so the commit, history and ad-block state are
            // reset and simulated progress restarts.
            urlCommitted = false;
            historyUpdated = false;
            currentUrl = url;
            startProgressTimer();
            resetAdBlockState();
            Log.i("mixedwebview", "last1 touch time =" + lastTouchTime);
            HitResult result = getHitResult();
            Log.i("mixedwebview", "last touch type=" + result.getType());
            // Hit types 1, 6, 7 and 8 are the ones treated as a tapped link that may open in a new
            // child.
            boolean openWindow = result.getType() == 1 || result.getType() == 8 || result.getType() == 7 || result.getType() == 6;
            if (openWindow && System.currentTimeMillis() - lastTouchTime < 1000) {
                // Zeroed so one tap can open at most one new child.
                lastTouchTime = 0;
                if (historyList.getWebViews().size() < getWebViewMaxCount()) {
                    BrowserWebView webView = createWebView();
                    if (webView != null) {
                        webView.loadUrl(currentUrl);
                        historyList.addWebView(webView);
                        return true;
                    } else {
                        // When no child could be made, the URL falls through to be loaded by the
                        // current child.
                        Log.i("mixedwebview", "exceed max multi webview count, load by self");
                    }
                }
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web override url error");
            LogUtils.printError(e);
        }
        return false;
    }
    
    /**
     * Time in milliseconds of the last finger release, set by dispatchTouchEvent and zeroed once
     * shouldOverrideUrlLoading uses it.
     */
    long lastTouchTime;
    
    /**
     * 1 when the last long-press hit counted as a download, otherwise 0. MessageHandler sets it
     * and the ad action of MenuItemClickListener reads it.
     */
    int hitType;
    
    /**
     * Asks the current child for the pressed node's href into a handler message; MessageHandler's
     * default case then builds the menu. This happens for external-scheme or download hits, or on
     * pages whose host contains either of the two hosts named below. It returns false, so the long
     * click is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        try {
            if (WebViewUtils.isExternalScheme(getHitResult()) || WebViewUtils.isDownload(getHitResult())) {
                requestFocusNodeHref(handler.obtainMessage());
            } else {
                // A null or unparsable currentUrl throws here; the exception is logged and no menu
                // appears.
                URL url = new URL(currentUrl);
                if (url.getHost().contains("facebook.com") || url.getHost().contains("instagram.com")) {
                    requestFocusNodeHref(handler.obtainMessage());
                }
            }
        } catch (Exception e) {
            LogUtils.printError(e);
        }
        return false;
    }
    
    /**
     * javascript: URLs run in the current child and change no tab state. Other URLs abort pending
     * fetches and record the address. If a load is running, it is stopped and retried 100 ms
     * later; otherwise state is reset and the URL, or its redirect target, is loaded. Before
     * startup completes, nothing loads.
     */
    @Override
    public void loadUrl(String url) {
        if (url == null) return;
        try {
            if (url.startsWith("javascript")) {
                if (historyList.getCurrent() != null) historyList.getCurrent().loadUrl(url);
                return;
            }
            if (destroyed) return;
            cancelConnections();
            currentUrl = url;
            originUrl = url;
            // Retry trace: stopLoading ends in completeProgress, which sets progress to 100. When
            // message 1002 calls loadUrl again, isLoading is false and the load proceeds.
            if (isLoading()) {
                stopLoading();
                // Pending retries, finishes and the toast are dropped so only the newest retry
                // fires.
                handler.removeMessages(1002);
                handler.removeMessages(1003);
                handler.removeMessages(1004);
                handler.removeMessages(1005);
                handler.sendEmptyMessageDelayed(1002, 100);
                return;
            }
            resetAdBlockState();
            Log.i("mixedwebview", "start load url=" + url);
            // Until the core is attached and the first history update has happened, the URL is
            // only recorded; attachCore and onUpdateVisitedHistory load it later.
            if (coreAttached && initialLoadDone) {
                interceptedUrl = findRedirectUrl(url);
                if (interceptedUrl != null) Log.i("mixedwebview", currentUrl + " intercepted");
                int maxCount = getWebViewMaxCount();
                if (historyList.getWebViews().size() < maxCount) {
                    BrowserWebView webView = createWebView();
                    if (webView != null) {
                        webView.loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                        historyList.addWebView(webView);
                    }
                } else {
                    historyList.getCurrent().loadUrl(interceptedUrl != null ? interceptedUrl : currentUrl);
                }
            }
            urlCommitted = false;
            historyUpdated = false;
            iconReceived = false;
            startProgressTimer();
            setErrorViewShown(false);
            // An analytics visit is recorded by host for every non-script load that gets this far,
            // including ones deferred by the check above.
            AnalyticsUtil.visitWebsiteEvent(UrlUtils.getHost(url));
        } catch (Exception e) {
            Log.i("mixedwebview", "web load url error");
            LogUtils.printError(e);
        }
    }
    
    /**
     * Per-page ad-block state: a queued toast is cancelled, the page counter is zeroed, the
     * blocked set is emptied and the toast may show again.
     */
    private void resetAdBlockState() {
        handler.removeMessages(1005);
        SPUtils.put("settings_ad_block_webpage_num", 0);
        blockedUrls.clear();
        adToastShown = false;
    }
    
    /**
     * Resets progress to 0 and starts the tick chain after 200 ms if progress is still below 90. A
     * page that finishes within 200 ms therefore shows no ticks. Removing 1001 first keeps a
     * single chain running.
     */
    private void startProgressTimer() {
        progress = 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progress < 90) {
                    handler.removeMessages(1001);
                    handler.sendEmptyMessage(1001);
                }
            }
        }, 200);
    }
    
    /**
     * Whether url is the script of one of the ad config's items.
     */
    private static boolean isAdJsUrl(String url) {
        AdConfig adConfig = SettingsHelper.getAdConfig();
        if (adConfig == null || adConfig.getAdJsMapList() == null) return false;
        for (AdConfigJsItem item : adConfig.getAdJsMapList()) {
            // Exact string comparison against each configured script address.
            if (url.equals(item.getAdJsUrl())) return true;
        }
        return false;
    }
    
    /**
     * Stages run in order and the first non-null response wins; null lets the child fetch the URL
     * normally. The stages are marker-keyed ad scripts, blanked video streams, ResourceInterceptor
     * streams, the listener's own response, and finally ad blocking. Any uncaught exception also
     * returns null.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        try {
            // A do-while(false) block, so each break skips straight to the video stage.
            do {
                if (url == null || !url.contains("QRAHFYhjkjAASC6j")) break;
                // The marker path runs only on Lollipop and above.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) break;
                try {
                    // The query starts after the first '?'; without one, indexOf gives -1 and the
                    // whole URL is split. Pairs without exactly one '=' are skipped.
                    String queryStr = url.substring(url.indexOf("?") + 1);
                    String[] kvStrings = queryStr.split("&");
                    if (kvStrings == null || kvStrings.length <= 0) break;
                    for (String kvString : kvStrings) {
                        String[] kv = kvString.split("=");
                        if (kv.length != 2) continue;
                        String k = kv[0];
                        String v = kv[1];
                        if (!"QRAHFYhjkjAASC6j".equals(k)) continue;
                        // The marker key's value is URL-decoded into the script address to fetch.
                        String originUrl = UrlUtils.decode(v);
                        // Only an ad script of the ad config, as JsConstants marks it, is fetched.
                        // Any other target gets the empty body below.
                        if (!isAdJsUrl(originUrl)) continue;
                        // An hjcache=0 flag deletes the cached copy first, forcing a fresh fetch
                        // that is not cached again.
                        if (url.contains("hjcache=0")) {
                            File f = FileUtils2.getFile(new String[]{"web_cache"});
                            if (!f.exists()) f.mkdirs();
                            // Cache files live under web_cache, named by the MD5 hex of the script
                            // address.
                            String cacheName = AppUtils.INSTANCE.md5Hex(originUrl);
                            File file = new File(f, cacheName);
                            file.delete();
                        }
                        byte[] bytes;
                        try {
                            File cacheDir = FileUtils2.getFile(new String[]{"web_cache"});
                            if (!cacheDir.exists()) cacheDir.mkdirs();
                            File cacheFile = new File(cacheDir, AppUtils.INSTANCE.md5Hex(originUrl));
                            if (cacheFile.exists()) {
                                bytes = FileUtils2.readBytes(cacheFile);
                            } else {
                                bytes = null;
                            }
                        } catch (Exception e) {
                            LogUtils.printError(e);
                            bytes = null;
                        }
                        if (bytes == null) {
                            // The connection is registered before reading so cancelConnections can
                            // abort it on navigation.
                            HttpURLConnection connection = AppUtils.INSTANCE.openConnection(originUrl);
                            connections.add(connection);
                            bytes = AppUtils.INSTANCE.readStreamToBytes(connection.getInputStream());
                            // Only non-empty responses are cached, and none when hjcache=0 is
                            // present.
                            if (!AppUtils.INSTANCE.isEmptyArray((Object) bytes) && !url.contains("hjcache=0")) {
                                WebViewUtils.cacheResponse(originUrl, bytes);
                            }
                        }
                        String mimeType = DownloadHelpers.getMimeType(originUrl);
                        // The MIME type is guessed from the script address; a null body becomes
                        // empty.
                        return new WebResourceResponse(mimeType, "UTF-8",
                                new ByteArrayInputStream((bytes == null ? "".getBytes() : bytes)));
                    }
                    // The marker was present but no pair used it as the key for an ad script, so
                    // the request gets an empty body.
                    return new WebResourceResponse("text/plain", "UTF-8",
                            new ByteArrayInputStream("".getBytes()));
                } catch (Exception e) {
                    // A failure during marker handling is logged and the request moves on to the
                    // later stages.
                    LogUtils.printError(e);
                }
            } while (false);
            //Intercept video stream resources in youtube.com plugin mode
            if (currentUrl != null && currentUrl.contains("youtube.com/watch")
                    && url != null && url.contains("googlevideo.com/videoplayback")
                    && SettingsHelper.isYoutubePluginEnabled()) {
                // The video stream gets an empty body instead of real data.
                return new WebResourceResponse("video/webm", "UTF-8",
                        new ByteArrayInputStream("".getBytes()));
            }
            // ResourceInterceptor supplies a stream and MIME type for URLs it knows.
            InputStream injectStream = ResourceInterceptor.getInstance().getStream(url);
            if (injectStream != null) {
                return new WebResourceResponse(ResourceInterceptor.getInstance().getMimeType(url), "UTF-8", injectStream);
            }
            // A response from the listener takes priority over ad blocking.
            if (listener != null) {
                WebResourceResponse response = listener.shouldInterceptRequest(url);
                if (response != null) return response;
            }
            if (SettingsHelper.isAdBlockEnabled()) {
                try {
                    // Ad blocking is skipped on the home page, on pages whose URL contains
                    // ".google.", for the page's own URL, and until the history has updated.
                    if ("file:///android_asset/home.html".equals(currentUrl)) return null;
                    if (currentUrl != null && currentUrl.contains(".google.")) return null;
                    if (url.equals(currentUrl) || !historyUpdated) {
                        Log.i("mixedwebview", "top page, ignore ad block");
                        return null;
                    }
                    if (blockedUrls.contains(url)) {
                        Log.i("mixedwebview", "blocked yet");
                        return new WebResourceResponse("text/plain", "UTF-8",
                                new ByteArrayInputStream("".getBytes()));
                    }
                    boolean matched = false;
                    // Whitelist entries are regular expressions matched against the entire
                    // currentUrl with matches(), so a pattern such as ".*example\\.com.*" exempts
                    // a page, while a bare "example.com" matches only that exact text. Patterns
                    // are compiled on every request.
                    if (!AppUtils.INSTANCE.isEmptyArray(RemoteConfig.getInstance().getAdBlockWhiteList())) {
                        for (String domain : RemoteConfig.getInstance().getAdBlockWhiteList()) {
                            if (domain == null) continue;
                            Pattern pattern = Pattern.compile(domain);
                            Matcher matcher = pattern.matcher(currentUrl);
                            if (matcher.matches()) {
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (!matched && WebViewUtils.isAdUrl(url)) {
                        Log.i("mixedwebview", "block ad, url=" + url);
                        blockedUrls.add(url);
                        // Two counters: a running total and a per-page count that the toast reads
                        // and resets.
                        SPUtils.put("settings_ad_block_num", SPUtils.getInt("settings_ad_block_num", 0) + 1);
                        SPUtils.put("settings_ad_block_webpage_num", SPUtils.getInt("settings_ad_block_webpage_num", 0) + 1);
                        // Each new block restarts the 2-second timer, so a burst of blocks shows
                        // one toast 2 s after its last block.
                        if (adToastShown == false) {
                            handler.removeMessages(1005);
                            handler.sendEmptyMessageDelayed(1005, 2000);
                        } else {
                            Log.i("mixedwebview", "toast yet, ignore to show");
                        }
                        return new WebResourceResponse("text/plain", "UTF-8",
                                new ByteArrayInputStream("".getBytes()));
                    }
                } catch (Exception e) {
                    LogUtils.printError(e);
                }
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web intercept request error");
            LogUtils.printError(e);
            return null;
        }
        return null;
    }
    
    /**
     * After the page has committed and while progress is still below 100, the first image resource
     * with a .jpg, .png, .gif or .webp path finishes progress through 1004. The suffix match is
     * case-sensitive, and URLs that URL cannot parse are only logged.
     */
    @Override
    public void onLoadResource(String url) {
        try {
            URL uri = new URL(url);
            if (progress != 100 && urlCommitted) {
                if (uri.getPath().endsWith(".jpg") || uri.getPath().endsWith(".png") || uri.getPath().endsWith(".gif") || uri.getPath().endsWith(".webp")) {
                    handler.sendEmptyMessage(1004);
                }
            }
        } catch (Exception e) {
            LogUtils.printError(e);
        }
    }
    
    /**
     * Real progress from the child is not forwarded. Reaching 100 schedules completion 1 s later,
     * and any other value cancels a pending completion, so a load that drops back within that
     * second is not marked done.
     */
    @Override
    public void onProgressChanged(int newProgress) {
        if (newProgress == 100 && progress != 100) {
            handler.sendEmptyMessageDelayed(1004, 1000);
        } else {
            handler.removeMessages(1004);
        }
    }
    
    @Override
    public void onShowFileChooser(ValueCallback<?> filePathCallback, String acceptType, WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            // The context is cast to Activity; any other context throws, and the exception is
            // logged without informing the listener.
            FileUploadUtils.openFileChooser((Activity) getContext(), filePathCallback, acceptType, fileChooserParams);
            if (listener != null) listener.onShowFileChooser(filePathCallback, acceptType, fileChooserParams);
        } catch (Exception e) {
            Log.i("mixedwebview", "web show file chooser error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        try {
            Log.i("mixedwebview", "onDownloadStart");
            completeProgress();
            historyUpdated = true;
            // A child with no history was created just for this download, so it is discarded and
            // the tab shows the previous child's URL again.
            if (historyList.getCurrent().getHistoryCount() == 0) {
                historyList.removeWebView(historyList.getCurrent());
                currentUrl = historyList.getCurrent().getUrl();
            }
            if (listener != null) listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        } catch (Exception e) {
            Log.i("mixedwebview", "web download start error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void onWindowRequested(BrowserWebView webView, Object msg) {
    
    }
    
    @Override
    public void onNewWindowCreated(BrowserWebView webView, Object msg) {
        // The new child is made here and handed to the history list together with the window
        // message.
        if (historyList != null && historyList.getCurrent() != null) {
            historyList.addNewWindow(createWebView(), msg);
        }
        if (listener != null) listener.onNewWindowCreated(webView, msg);
    }
    
    @Override
    public void onPageStarted(String url) {
        try {
            // Home-page events are kept from the listener here and in onPageCommitted and
            // onPageFinished.
            if ("file:///android_asset/home.html".equals(url)) return;
            if (listener != null) listener.onPageStarted(url);
        } catch (Exception e) {
            Log.i("mixedwebview", "web page start error");
            LogUtils.printError(e);
        }
    }
    
    public boolean isPageCommitted() {
        return urlCommitted;
    }
    
    @Override
    public void onPageCommitted(String url) {
        if (!"file:///android_asset/home.html".equals(url)) {
            urlCommitted = true;
            if (listener != null) listener.onPageCommitted(url);
        }
    }
    
    @Override
    public void onPageCancelled(String url) {
        try {
            // The listener receives currentUrl rather than the cancelled URL, then progress is
            // finished.
            if (listener != null) listener.onPageCancelled(currentUrl);
            completeProgress();
        } catch (Exception e) {
            Log.i("mixedwebview", "web page cancel error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void onPageFinished(String url) {
        try {
            if ("file:///android_asset/home.html".equals(url)) return;
            if (listener != null) listener.onPageFinished(url);
            applyPageSettings();
        } catch (Exception e) {
            Log.i("mixedwebview", "web page finish error");
            LogUtils.printError(e);
        }
    }
    
    /**
     * Home titles clear the stored title, and data: titles are ignored. A title for the redirect
     * target is ignored too. Otherwise the title is stored, currentUrl follows the child's URL,
     * and the listener gets both the title and a data update.
     */
    @Override
    public void onReceivedTitle(String title) {
        try {
            if ("proj://home".equals(title) || "file:///android_asset/home.html".equals(currentUrl) || "file:///android_asset/home.html".equals(historyList.getCurrent().getUrl())) {
                this.title = "";
                return;
            }
            if (title.startsWith("data:")) return;
            if (interceptedUrl != null && interceptedUrl.equals(historyList.getCurrent().getUrl())) {
                Log.i("mixedwebview", "ignore intercepted title");
                return;
            }
            this.title = title;
            if (!"file:///android_asset/home.html".equals(historyList.getCurrent().getUrl())) {
                // Keeps currentUrl in step with the child after in-page redirects.
                currentUrl = historyList.getCurrent().getUrl();
            }
            Log.i("mixedwebview", "onReceivedTitle title=" + this.title + ", url=" + currentUrl);
            if (listener != null) listener.onReceivedTitle(title);
            if (listener != null) listener.onDataReceived(currentUrl, this.title, null);
        } catch (Exception e) {
            Log.i("mixedwebview", "web receive title error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void onReceivedIcon(Bitmap icon) {
        try {
            // Set before the home check, so getFavicon works even when the listener is not told.
            iconReceived = true;
            if ("proj://home".equals(historyList.getCurrent().getTitle()) || "file:///android_asset/home.html".equals(currentUrl) || "file:///android_asset/home.html".equals(historyList.getCurrent().getUrl())) return;
            if (listener != null) listener.onReceivedIcon(icon);
            if (listener != null) listener.onDataReceived(currentUrl, title, ImageUtils.getBytesFromBitmap(icon));
        } catch (Exception e) {
            Log.i("mixedwebview", "web receive icon error");
            LogUtils.printError(e);
        }
    }
    
    /**
     * Slide navigation is enabled only off the home page, only while the keyboard is hidden, and
     * only when the current view can scroll horizontally in neither direction.
     */
    @Override
    public void updateNavigationState() {
        if (historyList.getCurrent() == null) return;
        // Set even on the home page, which lets dispatchTouchEvent post scroll events there.
        canSlide = true;//Enable navigation slide operation
        if (!"file:///android_asset/home.html".equals(currentUrl)) {
            if (slideLayout == null) {
                slideLayout = AppUtils.INSTANCE.findChildOfType(AppUtils.INSTANCE.getTopmostView(this), SlideLayout.class);
            }
            if (!keyboardShown && !ViewCompat.canScrollHorizontally((View) historyList.getCurrent(), 1) && !ViewCompat.canScrollHorizontally((View) historyList.getCurrent(), -1)) {
                if (slideLayout != null) {
                    slideLayout.setEnabled(true);
                    slideLayout.setCanGoBack(true);
                    // Back is offered whenever slide navigation is enabled; forward depends on
                    // canGoForward, which stays false until the history has updated.
                    slideLayout.setCanGoForward(canGoForward());
                }
            }
        }
        if (listener != null) listener.updateNavigationState();
    }
    
    @Override
    public boolean isWindowMode() {
        if (historyList.getCurrent() != null) {
            return historyList.getCurrent().isWindowMode();
        }
        return false;
    }
    
    @Override
    public void onReceivedError() {
        try {
            Log.i("mixedwebview", "web receive error");
            // Marks the history as updated, which ends ad-block skipping and allows forward
            // navigation.
            historyUpdated = true;
            if (listener != null) listener.onReceivedError();
            // The error script runs in the child and the error view appears 100 ms later, while
            // the child is hidden at once below.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeScript(JsConstants.ERROR_JS_SRC);
                    setErrorViewShown(true);
                }
            }, 100);
            if (historyList.getCurrent() != null) {
                ((View) historyList.getCurrent()).setVisibility(View.GONE);
            }
            completeProgress();
            updateNavigationState();
        } catch (Exception e) {
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void onSslError(Object handler, SslError error) {
        try {
            // The decision is left to the listener, which answers through handleSslError.
            if (listener != null) listener.onSslError(handler, error);
        } catch (Exception e) {
            Log.i("mixedwebview", "web receive ssl error failed");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void handleSslError(Object sslHandler, boolean proceed) {
        try {
            if (historyList.getCurrent() != null) historyList.getCurrent().handleSslError(sslHandler, proceed);
            // Refusing a certificate finishes progress, since the page will not load.
            if (!proceed) {
                completeProgress();
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "handle ssl error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public final void onFullscreenChanged(boolean isFullscreen) {
        if (listener != null) listener.onFullscreenChanged(isFullscreen);
    }
    
    @Override
    public void onShowCustomView(View view, Object customViewCallback) {
        try {
            if (listener != null) listener.onShowCustomView(view, customViewCallback);
        } catch (Exception e) {
            Log.i("mixedwebview", "web show custom view error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void hideCustomView() {
        try {
            if (listener != null) listener.hideCustomView();
        } catch (Exception e) {
            Log.i("mixedwebview", "web hide custom view error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void onDataReceived(String url, String title, byte[] icon) {
        
    }
    
    @Override
    public void onWebViewAttached(BrowserWebView webView) {
        if (historyList != null) {
            // The reported child is removed from this tab's list before the listener is told.
            historyList.removeWebView(webView);
        }
        if (listener != null) listener.onWebViewAttached(webView);
    }
    
    @Override
    public void requestFocusNodeHref(Message msg) {
        if (historyList.getCurrent() != null) historyList.getCurrent().requestFocusNodeHref(msg);
    }
    
    @Override
    public HitResult getHitResult() {
        if (historyList.getCurrent() != null) return historyList.getCurrent().getHitResult();
        return null;
    }
    
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recorded for onGlobalLayout, which skips while the live configuration differs from this
        // value.
        this.orientation = newConfig.orientation;
    }
    
    @Override
    public void onResume() {
        try {
            if (historyList.getCurrent() != null) historyList.getCurrent().onResume();
            paused = false;
        } catch (Exception e) {
            Log.i("mixedwebview", "web on resume error");
            LogUtils.printError(e);
        }
    }
    
    /**
     * Aborts pending fetches, steps back through the history list (possibly into another child)
     * and mirrors its URL and title. An item that is not pending is treated as already loaded:
     * either the error view shows, or progress finishes and the commit is replayed. Pending items
     * are left to the normal load callbacks. Returns null when there is no current child or
     * something throws.
     */
    @Override
    public HistoryItem2 goBackItem() {
        try {
            cancelConnections();
            if (historyList.getCurrent() != null) {
                HistoryItem2 item = historyList.goBack();
                currentUrl = item.getUrl();
                title = item.getTitle();
                if (!item.isPending()) {
                    if (historyList.getCurrent().isShowingErrorPage()) {
                        setErrorViewShown(true);
                    } else {
                        completeProgress();
                        onPageCommitted(currentUrl);
                        setErrorViewShown(false);
                    }
                }
                Log.i("mixedwebview", "do back title=" + title + ", url=" + currentUrl);
                return item;
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web go back error");
            LogUtils.printError(e);
        }
        return null;
    }
    
    /**
     * Same steps as goBackItem, moving forward instead.
     */
    @Override
    public HistoryItem2 goForwardItem() {
        try {
            cancelConnections();
            if (historyList.getCurrent() != null) {
                HistoryItem2 item = historyList.goForward();
                currentUrl = item.getUrl();
                title = item.getTitle();
                if (!item.isPending()) {
                    if (historyList.getCurrent().isShowingErrorPage()) {
                        setErrorViewShown(true);
                    } else {
                        completeProgress();
                        onPageCommitted(currentUrl);
                        setErrorViewShown(false);
                    }
                }
                Log.i("mixedwebview", "do forward title=" + title + ", url=" + currentUrl);
                return item;
            }
        } catch (Exception e) {
            Log.i("mixedwebview", "web go forward error");
            LogUtils.printError(e);
        }
        return null;
    }
    
    @Override
    public void onPause() {
        try {
            if (historyList.getCurrent() != null) historyList.getCurrent().onPause();
            paused = true;
        } catch (Exception e) {
            Log.i("mixedwebview", "web on pause error");
            LogUtils.printError(e);
        }
    }
    
    /**
     * A child with no history yet was made for the aborted load; when another child exists it is
     * discarded and currentUrl reverts. Progress is then set to 0, but onPageCancelled finishes it
     * to 100, so isLoading is false once this returns.
     */
    @Override
    public void stopLoading() {
        try {
            cancelConnections();
            if (historyList.getCurrent() != null) {
                historyList.getCurrent().stopLoading();
                if (historyList.getCurrent().getHistoryCount() == 0 && historyList.getWebViews().size() > 1) {
                    historyList.removeWebView(historyList.getCurrent());
                    currentUrl = historyList.getCurrent().getUrl();
                }
            }
            progress = 0;
            onPageCancelled(currentUrl);
        } catch (Exception e) {
            Log.i("mixedwebview", "web stop loading error");
            LogUtils.printError(e);
        }
    }
    
    /**
     * During a running load it stops and retries through 1003 after 100 ms, like loadUrl. Before
     * the history has updated, or on the home page, the child may not hold the page, so currentUrl
     * is loaded afresh; otherwise the child reloads.
     */
    @Override
    public void reload() {
        try {
            cancelConnections();
            if (isLoading()) {
                stopLoading();
                handler.removeMessages(1002);
                handler.removeMessages(1003);
                handler.removeMessages(1004);
                handler.sendEmptyMessageDelayed(1003, 100);
                return;
            }
            urlCommitted = false;
            if (historyList.getCurrent() != null) {
                if (!historyUpdated || "file:///android_asset/home.html".equals(historyList.getCurrent().getUrl())) {
                    Log.i("mixedwebview", "updated, start reload, url=" + currentUrl);
                    historyList.getCurrent().loadUrl(currentUrl);
                } else {
                    Log.i("mixedwebview", "not updated, start reload, url=" + historyList.getCurrent().getUrl());
                    historyList.getCurrent().reload();
                }
            }
            setErrorViewShown(false);
            startProgressTimer();
        } catch (Exception e) {
            Log.i("mixedwebview", "web reload error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void destroy() {
        cancelConnections();
        if (historyList != null) {
            historyList.destroy();
        }
        // Once set, queued handler messages, attachCore and loadUrl do nothing.
        destroyed = true;
    }
    
    /**
     * Runs only while progress is below 100, so repeated calls notify once. It stops the tick
     * chain and reports 100 and a page finish for currentUrl.
     */
    final void completeProgress() {
        if (progress < 100) {
            progress = 100;
            handler.removeMessages(1001);
            if (listener != null) {
                listener.onProgressChanged(progress);
                listener.onPageFinished(currentUrl);
            }
        }
    }
    
    @Override
    public void setWindow(boolean setter) {
        if (historyList.getCurrent() != null) historyList.getCurrent().setWindow(setter);
    }
    
    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // After startup, the data gets a new child whatever the cap and a desk-switch event is
        // posted. currentUrl becomes baseUrl, or historyUrl when baseUrl is null.
        if (initialLoadDone) {
            BrowserWebView webView = createWebView();
            if (webView != null) {
                currentUrl = baseUrl != null ? baseUrl : historyUrl;
                webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
                historyList.addWebView(webView);
                EventUtils.post(EventConstants.EVT_PAGE_DESK_SWITCH);
            }
        } else {
            pendingLoad = new PendingLoadData(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }
    
    @Override
    public void saveStateTo(Bundle bundle) {
        // Saves in the pre-install build, or when there is more than one history entry; a
        // single-entry tab otherwise saves nothing.
        if (CommonUtils.isPreInstallVersion() || ((historyList != null) && (historyList.getHistoryCount() > 1))) {
            historyList.saveState(bundle);
        }
    }
    
    @Override
    public void restoreStateFrom(Bundle bundle) {
        try {
            if (historyList != null) {
                // A non-empty bundle restores the list, mirrors URL and title, restarts simulated
                // progress and posts a fullscreen callback. An empty bundle returns without
                // storing anything.
                if (bundle != null && bundle.size() > 0) {
                    historyList.restoreState(bundle);
                    currentUrl = historyList.getCurrent().getUrl();
                    title = historyList.getCurrent().getTitle();
                    progress = 0;
                    startProgressTimer();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFullscreenChanged(true);
                        }
                    });
                }
                return;
            }
        } catch (Exception e) {
            LogUtils.printTaggedError("mixedwebview", e);
        }
        // Reached when the history list does not exist yet or restoring throws; the bundle is kept
        // as pendingBundle.
        pendingBundle = bundle;
    }
    
    public int getLastTouchX() {
        return lastTouchX;
    }
    
    public int getLastTouchY() {
        return lastTouchY;
    }
    
    @Override
    public HistoryItem2 getHistoryItem(int index) {
        try {
            if (historyList != null && historyList.getCurrent() != null) {
                int selectedIndex = historyList.getCurrent().getHistoryIndex();
                return historyList.getCurrent().getHistoryItem(selectedIndex);
            }
        } catch (Exception e) {
        }
        return null;
    }
    
    @Override
    public int getHistoryIndex() {
        // Gives 0 while there is no history list, as getHistoryCount does.
        if (historyList != null) return historyList.getHistoryIndex();
        return 0;
    }
    
    @Override
    public int getHistoryCount() {
        if (historyList != null) return historyList.getHistoryCount();
        return 0;
    }
    
    @Override
    public WebSettings getSettings() {
        if (historyList.getCurrent() != null) return historyList.getCurrent().getSettings();
        return null;
    }
    
    @Override
    public void executeScript(String script) {
        if (historyList.getCurrent() != null) historyList.getCurrent().executeScript(script);
    }
    
    @Override
    public String getTitle() {
        return title;
    }
    
    @Override
    public String getUrl() {
        if (currentUrl != null && currentUrl.endsWith("/")) {
            currentUrl = currentUrl.substring(0, currentUrl.length() - 1);
        }
        return currentUrl;
    }
    
    @Override
    public void clearCache() {
        try {
            if (historyList.getCurrent() != null) historyList.getCurrent().clearCache();
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear cache error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void clearFormData(Context context) {
        try {
            if (historyList.getCurrent() != null) historyList.getCurrent().clearFormData(context);
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear form data error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void clearCookies(Context context) {
        try {
            if (historyList.getCurrent() != null) historyList.getCurrent().clearCookies(context);
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear cookie error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void clearPasswords(Context context) {
        try {
            if (historyList.getCurrent() != null) historyList.getCurrent().clearPasswords(context);
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear password error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void setNoImage(boolean noImage) {
        // Stored for children made later by createWebView, and pushed to every existing child;
        // setTextZoom and setUserAgent work the same way.
        this.noImage = noImage;
        if (!AppUtils.INSTANCE.isListEmpty(historyList.getWebViews())) {
            for (BrowserWebView webView : historyList.getWebViews()) {
                webView.setNoImage(this.noImage);
            }
        }
    }
    
    @Override
    public void setTextZoom(int textZoom) {
        this.textZoom = textZoom;
        if (!AppUtils.INSTANCE.isListEmpty(historyList.getWebViews())) {
            for (BrowserWebView webView : historyList.getWebViews()) {
                webView.setTextZoom(this.textZoom);
            }
        }
    }
    
    @Override
    public final void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        if (!AppUtils.INSTANCE.isListEmpty(historyList.getWebViews())) {
            for (BrowserWebView webView : historyList.getWebViews()) {
                webView.setUserAgent(this.userAgent);
            }
        }
    }
    
    @Override
    public boolean canGoBack() {
        if (historyList.getCurrent() == null) return false;
        return historyList.canGoBack();
    }
    
    @Override
    public boolean canGoForward() {
        if (historyList.getCurrent() == null) return false;
        // False until the history has updated for the current navigation.
        return historyUpdated && historyList.canGoForward();
    }
    
    @Override
    public Bitmap getFavicon() {
        // Null until an icon has arrived since the last loadUrl.
        if (historyList.getCurrent() != null && iconReceived) return historyList.getCurrent().getFavicon();
        return null;
    }
    
    @Override
    public void setFindListener(WebView.FindListener listener) {
        if (historyList.getCurrent() != null) historyList.getCurrent().setFindListener(listener);
    }
    
    @Override
    public void saveWebArchive(String filename) {
        if (historyList.getCurrent() != null) historyList.getCurrent().saveWebArchive(filename);
    }
    
    @Override
    public boolean isShowingErrorPage() {
        if (historyList.getCurrent() != null) {
            return historyList.getCurrent().isShowingErrorPage();
        }
        return false;
    }
    
    @Override
    public void findNext(boolean forward) {
        try {
            if (historyList.getCurrent() != null) historyList.getCurrent().findNext(forward);
        } catch (Exception e) {
            Log.i("mixedwebview", "web find next error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void findAllAsync(String query) {
        try {
            if (historyList.getCurrent() != null) historyList.getCurrent().findAllAsync(query);
        } catch (Exception e) {
            Log.i("mixedwebview", "web find all error");
            LogUtils.printError(e);
        }
    }
    
    @Override
    public void clearMatches() {
        try {
            if (historyList.getCurrent() != null) historyList.getCurrent().clearMatches();
        } catch (Exception e) {
            Log.i("mixedwebview", "web clear match error");
            LogUtils.printError(e);
        }
    }
    
    public int getLastProgress() {
        return progress;
    }
    
    public void setSlideEnable(boolean enable) {
        if (slideLayout != null) slideLayout.setEnabled(enable);
    }
    
    public String getOriginUrl() {
        return originUrl;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    /**
     * Detects the soft keyboard from the visible frame. Example: screen 2000, visible bottom 1200
     * gives a difference of 800, more than 2000/5 = 400, so the keyboard is shown and the child
     * height becomes 1200 in full screen, or the frame height otherwise. Without the keyboard the
     * height returns to -1 (MATCH_PARENT), and navigation state is refreshed once when the
     * keyboard hides.
     */
    @Override
    public void onGlobalLayout() {
        // Nothing happens while paused or while the activity is finishing.
        if (paused || getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) return;
        int rectBot;
        getWindowVisibleDisplayFrame(visibleFrame);
        if ("file:///android_asset/home.html".equals(currentUrl) || historyList.getCurrent() == null || getHeight() == 0) return;
        
        View webView = (View) historyList.getCurrent();
        // Layouts during an orientation change, before onConfigurationChanged has recorded it, are
        // ignored.
        if (webView.getLayoutParams() == null || orientation != -1 && getContext().getResources().getConfiguration().orientation != orientation)
            return;
        int heightDiff = Math.abs(ScreenUtils.getScreenHeight() - visibleFrame.bottom);
        //Keyboard is showing
        if (heightDiff > ScreenUtils.getScreenHeight() / 5) {
            rectBot = visibleFrame.bottom;
            if (!SettingsHelper.isFullScreen()) rectBot = visibleFrame.height();
            visibleHeight = rectBot;
            // The layout is requested only on a real change, so the pass it causes does not
            // request another.
            if (visibleHeight != webView.getLayoutParams().height) {
                webView.getLayoutParams().height = visibleHeight;
                webView.requestLayout();
            }
            keyboardShown = true;
        } else {
            if (-1 != webView.getLayoutParams().height) {
                webView.getLayoutParams().height = -1;
                webView.requestLayout();
            }
            if (keyboardShown) {
                keyboardShown = false;
                updateNavigationState();
            }
        }
    }
    
}
