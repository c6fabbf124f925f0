/*
 * Holds one browser tab: its MixedWebView, thumbnail bytes, fallback title, custom-view
 * controller, pending SSL errors and download items. A tab is built either with a URL, which
 * creates and sets up the web view at once, or bare, in which case restoreState later gives it a
 * web view from a Bundle written by saveState. initWebView installs one listener that turns web
 * view callbacks into app events, many of them only while TabManager reports this tab as current.
 * The same listener saves history off the main thread and asks the user about SSL errors. destroy
 * answers pending SSL errors and releases the web view.
 */
package com.miterix.browser.activity.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

import com.hub.browser.R;
import com.miterix.browser.bean.DownloadVideoItem;
import com.miterix.browser.bean.FixWebViewTitle;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.video.CustomViewController;
import com.miterix.browser.webcore.MixedWebView;
import com.miterix.browser.webcore.WebViewUtils;
import com.miterix.browser.webcore.view.BrowserWebView;
import com.miterix.browser.webcore.core.WebViewListener;
import com.belbefen.utils.SPUtils;

import android.support.design.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class WebTab {

    /**
     * This is null for a bare tab until restoreState runs, and null again after destroy; getTitle,
     * isHomePage, saveState and destroy check for that.
     */
    public MixedWebView webView;
    private Context context;
    public boolean selected = false;
    /**
     * Image bytes read by the tab adapters; destroy clears them.
     */
    private byte[] thumbnail;
    private CustomViewController customView = null;
    /**
     * Fallback title, used by getTitle only while webView is null.
     */
    private String title = null;

    // 0: not decided yet, 1: continue, 2: cancel
    private List pendingSslErrors = new ArrayList<>();
    private int sslDecision = 0;

    /**
     * One cached pool shared by all tabs; it runs history writes off the main thread.
     */
    private static ExecutorService downloadExecutor = Executors.newCachedThreadPool();
    /**
     * Emptied each time the visited history updates, so it holds only items added since the last
     * update.
     */
    private List<DownloadVideoItem> downloads = new ArrayList<>();

    public WebTab(Context context, String url) {
        this.context = context;
        webView = new MixedWebView(this.context);
        // An empty URL or the bundled home page is not loaded, which leaves the web view blank.
        if (!TextUtils.isEmpty(url) && !"file:///android_asset/home.html".equals(url)) {
            webView.loadUrl(url);
        }
        initWebView();
    }

    /**
     * Creates no web view. Until restoreState runs, getTitle falls back to the title given through
     * setTitle.
     */
    public WebTab(Context context) {
        this.context = context;
    }

    private void initWebView() {
        // The web view starts disabled and takes the image mode, text zoom and user agent mode
        // from the current settings.
        webView.setEnabled(false);
        WebViewUtils.applyImageMode(webView, SettingsHelper.getPicMode());
        WebViewUtils.applyTextZoom(webView, SettingsHelper.getFontSelected());
        WebViewUtils.applyUserAgentMode(webView, SettingsHelper.isUaSelected());

        webView.setWebViewListener(new WebViewListener() {
            @Override
            public void updateNavigationState() {
            }

            @Override
            public void onFullscreenChanged(boolean canGoBack) {
                // The desk switch event is posted only when the flag is true and this is the
                // current tab; the init-finish event is posted for every tab.
                if (canGoBack && WebTab.this.equals(TabManager.getInstance(context).getCurrentTab())) {
                    EventUtils.post(EventConstants.EVT_PAGE_DESK_SWITCH);
                }
                EventUtils.post(EventConstants.EVT_PAGE_INIT_FINISH);
            }

            @Override
            public void onReceivedError() {
                // The event is posted only while TabManager reports this tab as current, so errors
                // in a background tab post nothing.
                if (TabManager.getInstance(context).getCurrentTab() == WebTab.this) {
                    EventUtils.post(EventConstants.EVT_PAGE_LOAD_FAILED);
                }
            }

            @Override
            public void onPageCommitted(String url) {
            }

            @Override
            public void onPageCancelled(String url) {
                if (TabManager.getInstance(context).getCurrentTab() == WebTab.this) {
                    EventUtils.post(EventConstants.EVT_PAGE_LOAD_FINISHED, url);
                }
            }

            @Override
            public void onReceivedTitle(String title) {
                if (TabManager.getInstance(context).getCurrentTab() == WebTab.this) {
                    EventUtils.post(EventConstants.EVT_PAGE_RECEIVED_TITLE, title);
                }
            }

            @Override
            public void onLoadResource(String url) {
                // Posted on every resource load, whether or not this tab is current.
                EventUtils.post(EventConstants.EVT_PAGE_VISIBLE);
            }

            @Override
            public void onProgressChanged(int newProgress) {
                if (TabManager.getInstance(context).getCurrentTab() == WebTab.this) {
                    EventUtils.post(EventConstants.EVT_PAGE_PROGRESS_CHANGED, Integer.valueOf(newProgress));
                }
            }

            @Override
            public void onReceivedIcon(Bitmap icon) {
                if (TabManager.getInstance(context).getCurrentTab() == WebTab.this) {
                    EventUtils.post(EventConstants.EVT_PAGE_RECEIVED_FAVICON, icon);
                }
            }

            @Override
            public void onDataReceived(String url, String title, byte[] iconBytes) {
                // The last URL and the time it was first seen are stored only when the URL
                // changes, so reloading the same URL keeps the earlier time.
                String lastUrl = SPUtils.getString("lastUrl", "");
                if (!lastUrl.equals(url)) {
                    SPUtils.put("lastUrl", url);
                    SPUtils.put("lastTime", System.currentTimeMillis());
                }

                // History is skipped in incognito mode and for pages that have no title yet.
                if (!SettingsHelper.isIncognito() && !TextUtils.isEmpty(title)) {
                    downloadExecutor.execute(new HistorySaveTask(url, title, iconBytes));
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                if (TabManager.getInstance(WebTab.this.context).getCurrentTab() == WebTab.this) {
                    EventUtils.post(EventConstants.EVT_PAGE_OVERRIDE_URL, url);
                }
                return false;
            }

            @Override
            public void onShowFileChooser(ValueCallback<?> filePathCallback, String acceptType, WebChromeClient.FileChooserParams fileChooserParams) {
                if (TabManager.getInstance(context).getCurrentTab() == WebTab.this) {
                    EventUtils.post(EventConstants.EVT_PAGE_SHOW_FILE_CHOOSER);
                    EventUtils.post(EventConstants.EVT_TOOLBOX_HIDE_FIND_PAGE);
                }
            }

            @Override
            public void onSslError(Object handler, SslError error) {
                // Once the user has answered for this page, later errors get the same answer
                // without a dialog; onPageStarted resets the answer.
                if (sslDecision != 0) {
                    if (webView != null) {
                        webView.handleSslError(handler, sslDecision == 1);
                    }
                    return;
                }

                // only the first pending error opens the dialog, the rest wait for its answer
                if (pendingSslErrors.size() == 0) {
                    CustomDialog mDialog = new CustomDialog.Builder(context)
                            .setTitle(R.string.web_security_warning)
                            .setMessage(R.string.web_ssl_warnings_header)
                            .setCancelable(false)
                            .setPositiveButton(R.string.base_continue, new CustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {
                                    dialog.forceDismiss();
                                    // Answers every error queued since the dialog opened,
                                    // including the one that opened it, then keeps the choice for
                                    // the rest of the page.
                                    for (Object pendingHandler : pendingSslErrors) {
                                        if (webView != null) {
                                            webView.handleSslError(pendingHandler, true);
                                        }
                                    }
                                    sslDecision = 1;
                                    pendingSslErrors.clear();
                                }
                            }).setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(CustomDialog dialog) {
                                    dialog.forceDismiss();
                                    for (Object pendingHandler : pendingSslErrors) {
                                        if (webView != null) {
                                            webView.handleSslError(pendingHandler, false);
                                        }
                                    }
                                    sslDecision = 2;
                                    pendingSslErrors.clear();
                                }
                            }).create();
                    mDialog.show();
                }
                // Every undecided error is queued here, including the first one, for the button
                // handlers to answer.
                pendingSslErrors.add(handler);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(String url) {
                return null;
            }

            @Override
            public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimeType, long contentLength) {
                // Storage permissions are requested first; if they are denied, the download is
                // dropped with no message.
                String writePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                String readPermission = "android.permission.READ_EXTERNAL_STORAGE";
                String[] permissions = {writePermission, readPermission};
                PermissionUtils.requestPermission((Activity) context, permissions, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        // The tab may have been destroyed while the permission prompt was open.
                        if (webView == null) {
                            return;
                        }
                        // Only the current tab queues the download, passing the page's origin URL
                        // along with it.
                        if (TabManager.getInstance(WebTab.this.context).getCurrentTab() == WebTab.this) {
                            DownloadUtils.addRequest(WebTab.this.context, url, contentDisposition, mimeType, webView.getOriginUrl());
                        }
                        // A download URL that differs from the page URL also posts the desk switch
                        // event; the load-canceled event is posted whenever permission is granted.
                        if (url != null && !url.equals(webView.getUrl())) {
                            EventUtils.post(EventConstants.EVT_PAGE_DESK_SWITCH);
                        }
                        EventUtils.post(EventConstants.EVT_PAGE_LOAD_CANCELED);
                    }

                    @Override
                    public void onDenied() {

                    }
                });

            }

            @Override
            public void hideCustomView() {
                if (customView != null) {
                    customView.onHideCustomView();
                }
            }

            @Override
            public void onShowCustomView(View view, Object callback) {
                // The controller is made on first use and reused for later custom views.
                if (customView == null) {
                    customView = new CustomViewController((Activity) context);
                }
                customView.onShowCustomView(webView, view, callback);
            }

            @Override
            public void onPageStarted(String titleInfo) {
                // A new page clears the SSL answer, so its first error asks the user again.
                sslDecision = 0;
                if (TabManager.getInstance(context).getCurrentTab() == WebTab.this) {
                    EventUtils.post(EventConstants.EVT_PAGE_LOAD_START, titleInfo);
                    EventUtils.post(EventConstants.EVT_TOOLBOX_HIDE_FIND_PAGE);
                }
            }

            @Override
            public void onWebViewAttached(BrowserWebView view) {

            }

            @Override
            public void onNewWindowCreated(BrowserWebView webView, Object filePathCallback) {

            }

            @Override
            public void onPageFinished(String url) {
                if (TabManager.getInstance(context).getCurrentTab() == WebTab.this) {
                    EventUtils.post(EventConstants.EVT_PAGE_LOAD_CANCELED, url);
                }
            }

            @Override
            public boolean onUpdateVisitedHistory(String url) {
                // A new history entry empties this tab's download list before the update event is
                // posted.
                downloads.clear();
                EventUtils.post(EventConstants.EVT_PAGE_UPDATE_HISTORY);
                return false;
            }

        });
    }

    /**
     * Writes one visit to the history database; it runs on downloadExecutor at background thread
     * priority.
     */
    public static class HistorySaveTask implements Runnable {
        private String url;
        private String pageTitle;
        private byte[] iconBytes;

        public HistorySaveTask(String url, String title, byte[] iconBytes) {
            this.url = url;
            this.pageTitle = title;
            this.iconBytes = iconBytes;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            HistoryItem item = new HistoryItem();
            // drop a trailing '/'
            if (url != null && url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            item.setUrl(url);
            item.setTitle(pageTitle);
            item.setIconBytes(iconBytes);
            // The entry is stamped with the current AppConstants user name and the time the task
            // runs, not the time the page loaded.
            item.setUserName(AppConstants.userName);
            item.setCreateAt(System.currentTimeMillis());
            HistoryDatabase.getInstance().addHistory(item);
        }
    }

    /**
     * get the tab name
     */
    public String getTitle() {
        String title;
        if (webView != null) {
            if ("file:///android_asset/home.html".equals(webView.getUrl())) {
                title = context.getResources().getString(R.string.tab_item_default_title);
            } else if (!TextUtils.isEmpty(webView.getTitle()) && !"proj://home".equals(webView.getTitle())) {
                title = webView.getTitle();
            } else {
                if (TextUtils.isEmpty(webView.getUrl())) {
                    title = AppUtils.INSTANCE.getString(R.string.tab_loading);
                } else {
                    String url = webView.getUrl();
                    FixWebViewTitle[] fixWebViewTitles = RemoteConfig.getInstance().getFixWebViewTitles();
                    if (!TextUtils.isEmpty(url) && !AppUtils.INSTANCE.isEmptyArray(fixWebViewTitles)) {
                        for (FixWebViewTitle item : fixWebViewTitles) {
                            // Patterns are compiled on each call and must match the entire URL.
                            // For example, .*news.* matches any URL containing news, but the
                            // pattern news does not match news/today.
                            Pattern pattern = Pattern.compile(item.getUrl());
                            if (pattern.matcher(url).matches()) {
                                title = item.getTitle();
                                return title;
                            }
                        }
                    }
                    title = webView.getUrl();
                }
            }
        } else {
            // Without a web view, the title from setTitle is used, or the default title when that
            // is empty.
            if (!TextUtils.isEmpty(this.title)) {
                title = this.title;
            } else {
                title = AppUtils.INSTANCE.getString(R.string.tab_item_default_title);
            }
        }
        return title;
    }

    public WebTab restoreState(Bundle outState) {
        // An empty bundle gives a fresh web view; a null or non-empty bundle is passed to the
        // restoring constructor.
        if (outState != null && outState.size() == 0) {
            webView = new MixedWebView(context);
        } else {
            webView = new MixedWebView(context, outState);
        }
        // Settings and the listener are applied after either branch, so a restored tab is set up
        // the same way as a new one.
        initWebView();
        return this;
    }

    public WebTab setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * destroy resources
     */
    public void destroy() {
        thumbnail = null;
        // Pending SSL errors are answered as cancel while the web view still exists, so none are
        // left waiting.
        Iterator iterator = pendingSslErrors.iterator();
        while (iterator.hasNext()) {
            Object pendingHandler = iterator.next();
            if (webView != null) {
                webView.handleSslError(pendingHandler, false);
            }
        }
        pendingSslErrors.clear();
        if (webView != null) {
            // The listener is removed first, so the destroyed web view keeps no listener pointing
            // into this tab.
            webView.setWebViewListener(null);
            webView.destroy();
            webView = null;
        }
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public byte[] getThumbnail() {
        return thumbnail;
    }

    public List<DownloadVideoItem> getDownloads() {
        return downloads;
    }

    public boolean isHomePage() {
        String url;
        // Accepts any URL that ends with the bundled home page address, whereas getTitle needs an
        // exact match.
        return webView != null && webView.getUrl() != null && (url = webView.getUrl()).endsWith("file:///android_asset/home.html");
    }

    public Bundle saveState() {
        // Always returns a bundle, which is empty when there is no web view; restoreState turns an
        // empty bundle back into a fresh web view.
        Bundle outState = new Bundle();
        if (webView != null) {
            webView.saveStateTo(outState);
        }
        return outState;
    }
}
