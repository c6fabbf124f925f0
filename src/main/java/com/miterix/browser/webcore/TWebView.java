/*
 * Wraps the platform WebView behind the BrowserWebView interface. The constructor fixes the
 * settings, registers a JsBridge as "phoenix" and installs a WebViewClient that records page state
 * in pageStarted, pageFinished and loadError and forwards most events to one optional
 * WebViewListener. Query methods such as isLoadingPage and isShowingErrorPage read those flags.
 * loadUrl attaches remotely configured headers, and requestFocusNodeHref captures a page
 * background image that getHitResult later substitutes on certain hosts. release() tears all of
 * this down and destroys the view, after which the instance must not be reused.
 */
package com.miterix.browser.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebIconDatabase;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.EditText;

import com.hub.browser.R;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.webcore.model.HeaderRule;
import com.miterix.browser.webcore.model.HistoryItem2;
import com.miterix.browser.webcore.model.HitResult;
import com.miterix.browser.webcore.view.BrowserWebView;
import com.miterix.browser.webcore.core.WebCoreConfig;
import com.miterix.browser.webcore.core.WebViewFactory;
import com.miterix.browser.webcore.core.WebViewListener;
import com.miterix.browser.webcore.jsbridge.JsBridge;
import com.belbefen.utils.LogUtils;
import android.support.design.util.AppUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class TWebView extends WebView implements BrowserWebView {

    /**
     * The context is ignored; a null config does nothing, and a non-null config must be a
     * MixedCoreConfig or the cast throws ClassCastException.
     */
    public static class WindowStateSetter implements WebViewFactory {
        public void setWindowState(Context context, WebCoreConfig config) {
            if (config != null) {
                ((MixedCoreConfig) config).webView.attachCore();
            }
        }
    }

    private     JsBridge    jsBridge;
    /**
     * Package-visible and possibly null; each client callback checks it, and release() nulls it so
     * events arriving during teardown are dropped.
     */
    WebViewListener  listener = null;
    /**
     * pageStarted is never reset, so after the first load it only keeps isLoadingPage from
     * reporting true before any page has started.
     */
    private         boolean pageStarted = false;
    private         boolean pageFinished = false;
    /**
     * Set by onReceivedError and cleared only by loadUrl and reload, not by onPageStarted, so it
     * persists across navigations that bypass those two methods.
     */
    private boolean loadError = false;
    /**
     * Written by requestFocusNodeHref's script callback and read by getHitResult; holds either a
     * value starting with "http" or null.
     */
    private String backgroundImageUrl = null;

    /**
     * Only stored by setWindow and returned by isWindowMode; nothing in this class acts on it.
     */
    private boolean windowMode = false;

    public TWebView(final Context context) {
        this(context, null);
    }

    public TWebView(Context context, AttributeSet attrs) {
        // Uses the framework's webViewStyle attribute as the default style, as WebView's own
        // two-argument constructor does.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public TWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        final WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // A minimum of 1 all but removes the lower limit, letting pages render very small text.
        settings.setMinimumFontSize(1);
        settings.setMinimumLogicalFontSize(1);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultFontSize(16);
        settings.setDefaultFixedFontSize(13);
        // New-window requests reach the chrome client only when this is true, which is never the
        // case on pre-install builds.
        settings.setSupportMultipleWindows(CommonUtils.isPreInstallVersion() == false);
        settings.setEnableSmoothTransition(true);

        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // getDir with mode 0 (MODE_PRIVATE) creates the app-private "cache" and "db" directories;
        // the app cache cap is 5 * 1024 * 1024 = 5,242,880 bytes.
        settings.setAppCachePath(getContext().getDir("cache", 0).getPath());
        settings.setAppCacheMaxSize(5 * 1024 * 1024);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(getContext().getDir("db", 0).getPath());
        settings.setDomStorageEnabled(true);
        WebView.setWebContentsDebuggingEnabled(false);

        // setMixedContentMode exists only from API 21; compatibility mode lets some insecure
        // subresources, such as images, load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        CookieManager.getInstance().setAcceptCookie(true);

        // setAcceptThirdPartyCookies also exists only from API 21, the same level as LOLLIPOP
        // above.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        //注入script
        jsBridge = new JsBridge(this);
        // Pages reach the bridge as window.phoenix; the name must match the
        // removeJavascriptInterface call in release().
        this.addJavascriptInterface(jsBridge, "phoenix");
        setHorizontalScrollBarEnabled(false);
        // Downloads go only to the listener; with none set the download request is ignored.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (listener != null) {
                    listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (listener != null) {

                    // The current back/forward item's URL is preferred over the callback argument;
                    // the argument is used when there is no current item or it has no URL.
                    WebHistoryItem item = TWebView.this.copyBackForwardList().getCurrentItem();
                    if (item != null && item.getUrl() != null) {
                        listener.onUpdateVisitedHistory(item.getUrl());
                    } else {
                        listener.onUpdateVisitedHistory(url);
                    }

                    // onPageCommitVisible is delivered only from API 23, so older versions report
                    // the commit from here.
                    if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {

                        if (listener != null) {
                            listener.onPageCommitted(url);
                        }

                    }

                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Defers to the default handling, which does not resend the form.
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onLoadResource(WebView view, String url) {

                super.onLoadResource(view, url);
                if (listener != null) {
                    listener.onLoadResource(url);
                }

                if (jsBridge != null) {
                    for (String video : JsBridge.VIDEO_EXTENSIONS) {
                        try {
                            if (new URL(url).getPath().endsWith(video)) {
                                jsBridge.OnVideoFound(url, view.getTitle());
                            }
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    }
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

                if (listener != null) {
                    listener.onPageCommitted(url);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Set before notifying, so the listener already sees isLoadingPage() as false.
                pageFinished = true;
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Resetting pageFinished makes isLoadingPage true; jsBridge gets the new URL
                // before the listener hears of the start.
                pageStarted = true;
                pageFinished = false;
                if (jsBridge != null) jsBridge.setPageUrl(url);

                if (listener != null) {
                    listener.onPageStarted(url);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                loadError = true;
                // Every error sets loadError, but the listener hears of it only while the page has
                // not finished loading.
                if (!pageFinished) {
                    if (listener != null) {
                        listener.onReceivedError();
                    }
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
                // Stored credentials are used without a prompt only if the handler allows reuse
                // and WebView returns exactly a username/password pair.
                boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();
                String[] credentials = null;
                String username = null;
                String password = null;
                if (reuseHttpAuthUsernamePassword && view != null) {
                    credentials = view.getHttpAuthUsernamePassword(host, realm);
                    if (credentials != null && credentials.length == 2) {
                        username = credentials[0];
                        password = credentials[1];
                    }
                }
                if (username != null && password != null) {
                    handler.proceed(username, password);
                } else {

                    final View view1 = AppUtils.INSTANCE.inflateLayout(R.layout.be);

                    // This branch runs only when at least one value is missing, so at most one
                    // field is pre-filled.
                    if (username != null) {
                        EditText usernameField = view1.findViewById(R.id.cs);
                        usernameField.setText(username);
                    }
                    if (password != null) {
                        EditText passwordField = view1.findViewById(R.id.cr);
                        passwordField.setText(password);
                    }

                    // context is the constructor parameter captured by this client; the host is
                    // inserted into the title format.
                    final String title = String.format(context.getResources().getString(R.string.authentication_dialog_title), host);

                    CustomDialog.Builder builder = new CustomDialog.Builder(context);
                    builder.setNegativeButton(R.string.settings_dialog_cancel, null);
                    builder.setTitle(title);
                    builder.setMessage("");
                    builder.setView(view1);
                    final CustomDialog dialog = builder.create();
                    // The typed credentials are saved for this host and realm before proceeding,
                    // so the next challenge that allows reuse takes the first branch with no
                    // dialog.
                    builder.setPositiveButton(R.string.settings_dialog_ok, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog theDialog) {
                            EditText usernameField = view1.findViewById(R.id.cs);
                            EditText passwordField = view1.findViewById(R.id.cr);
                            String username = usernameField.getText().toString();
                            String password = passwordField.getText().toString();
                            setHttpAuthUsernamePassword(host, realm, username, password);
                            handler.proceed(username, password);
                            theDialog.forceDismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.settings_dialog_cancel, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog theDialog) {
                            theDialog.forceDismiss();
                            handler.cancel();
                        }
                    });
                    // Closing the dialog any other way also cancels the request.
                    dialog.setDismissListener(new CustomDialog.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            handler.cancel();
                        }
                    });
                    dialog.show();
                    // Focus goes to the username field only after the dialog is shown.
                    view1.findViewById(R.id.cs).requestFocus();
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The decision comes back later through handleSslError, which receives this
                // handler as an opaque Object.
                if (listener != null) {
                    listener.onSslError(sslErrorHandler, sslError);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {

                // WebView calls this off the UI thread; a non-null listener response replaces the
                // network load, and otherwise the default lets WebView fetch normally.
                if (listener != null) {
                    WebResourceResponse response = listener.shouldInterceptRequest(s);
                    if (response != null) {
                        return response;
                    }
                }

                return super.shouldInterceptRequest(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a listener this returns false, and WebView loads the URL itself.
                return listener != null && listener.shouldOverrideUrlLoading(url);
            }

        });

        setWebChromeClient(new GeoChromeClient(this));

    }

    @Override
    public void clearCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21, removeAllCookies runs asynchronously with no completion callback; older
        // versions need a CookieSyncManager instance to exist before removeAllCookie.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(null);
        } else {
            //noinspection deprecation
            CookieSyncManager.createInstance(context);
            //noinspection deprecation
            cookieManager.removeAllCookie();
        }
    }

    @Override
    public WebSettings getSettings() {
        return super.getSettings();
    }

    @Override
    public void saveStateTo(Bundle stateBundle) {
        saveState(stateBundle);
    }

    @Override
    public void sendTransport(BrowserWebView webView, Object msg) {
        // Completes a new-window request: msg must be a Message whose obj is a WebViewTransport,
        // and webView must be a WebView, or the casts throw; sendToTarget hands the new view back
        // to the requester.
        if (webView != null && msg != null) {
            Message msg1 = (Message) msg;
            WebViewTransport wvt = (WebViewTransport) msg1.obj;
            wvt.setWebView((WebView) webView);
            msg1.sendToTarget();
        }
    }

    @Override
    public void handleSslError(Object errorHandler, boolean decision) {
        // errorHandler must be the SslErrorHandler passed out by onReceivedSslError; true
        // continues past the certificate error, and false cancels the load.
        SslErrorHandler handler = (SslErrorHandler) errorHandler;
        if (decision) {
            handler.proceed();
        } else {
            handler.cancel();
        }
    }

    @Override
    public HistoryItem2 goBackItem() {
        // This navigates first and then reads the new current item; unlike getHistoryItem, it
        // includes the favicon.
        this.goBack();
        WebHistoryItem i = this.copyBackForwardList().getCurrentItem();
        return new HistoryItem2(i.getUrl(), i.getTitle(), i.getOriginalUrl(), i.getFavicon());
    }

    @Override
    public HistoryItem2 getHistoryItem(int index) {
        // copyBackForwardList copies the whole list on each call; null is returned when the index
        // has no item.
        WebBackForwardList wbfl = this.copyBackForwardList();
        WebHistoryItem item = wbfl.getItemAtIndex(index);
        if (item != null) {
            return new HistoryItem2(item.getUrl(), item.getTitle(), item.getOriginalUrl(), null);
        }
        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void clearPasswords(Context context) {
        // Both saved form passwords and HTTP auth credentials are cleared, the latter being what
        // onReceivedHttpAuthRequest reuses.
        WebViewDatabase.getInstance(context).clearUsernamePassword();
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
    }

    @Override
    public void restoreStateFrom(Bundle stateBundle) {
        restoreState(stateBundle);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void clearFormData(Context context) {
        WebViewDatabase.getInstance(context).clearFormData();
    }

    @Override
    public void executeScript(String script) {
        // The callback is null, so the script's return value is discarded.
        super.evaluateJavascript(script, null);
    }

    public boolean isLoadingPage() {
        // True only between onPageStarted and onPageFinished, and false before the first load.
        return pageStarted && !pageFinished;
    }

    @Override
    public boolean canGoBack() {
        return super.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return super.canGoForward();
    }

    @Override
    public void release() {

        // A load still in progress is stopped first so page callbacks stop arriving during
        // teardown.
        if(isLoadingPage()){
            stopLoading();
        }

        // The listener is dropped before JavaScript and the "phoenix" interface are removed, so
        // callbacks raised by the teardown reach nobody.
        listener = null;
        getSettings().setJavaScriptEnabled(false);
        removeJavascriptInterface("phoenix");
        clearHistory();
        setWebChromeClient(null);
        setWebViewClient(null);
        setOnLongClickListener(null);
        if(jsBridge != null){
            jsBridge.detach();
            jsBridge = null;
        }

        // WebView must be removed from the view hierarchy before destroy() is called.
        if(getParent() != null){
            ((ViewGroup)getParent()).removeView(this);
        }
        super.destroy();
    }

    @Override
    protected int computeVerticalScrollExtent() {

        // The framework calls this while scrolling and drawing, so it serves as a frequent hook
        // for the listener to refresh navigation state.
        if(this.listener != null){
            this.listener.updateNavigationState();
        }

        return super.computeVerticalScrollExtent();

    }

    @Override
    public boolean isWindowMode() {
        return windowMode;
    }

    @Override
    public HistoryItem2 goForwardItem() {
        this.goForward();
        WebHistoryItem i = this.copyBackForwardList().getCurrentItem();
        return new HistoryItem2(i.getUrl(), i.getTitle(), i.getOriginalUrl(), i.getFavicon());
    }

    @Override
    public boolean isShowingErrorPage() {
        return loadError;
    }

    @Override
    public int getHistoryCount() {
        return copyBackForwardList().getSize();
    }

    @Override
    public int getHistoryIndex() {
        return copyBackForwardList().getCurrentIndex();
    }

    @Override
    public HitResult getHitResult() {

        WebView.HitTestResult webResult = null;
        try{
            webResult = getHitTestResult();
        }catch (Exception e){
        }

        int type = 0;

        // A failed or null hit test gives code 0 with no extra.
        if(webResult == null){
            return new HitResult(0, null);
        }

        // The codes 1 to 9 equal the framework's HitTestResult constants and unknown stays 0, so
        // the checks below against HitTestResult values compare like with like.
        switch (webResult.getType()) {
            case HitTestResult.ANCHOR_TYPE:
                type = 1;
                break;
            case HitTestResult.PHONE_TYPE:
                type = 2;
                break;
            case HitTestResult.GEO_TYPE:
                type = 3;
                break;
            case HitTestResult.EMAIL_TYPE:
                type = 4;
                break;
            case HitTestResult.IMAGE_TYPE:
                type = 5;
                break;
            case HitTestResult.IMAGE_ANCHOR_TYPE:
                type = 6;
                break;
            case HitTestResult.SRC_ANCHOR_TYPE:
                type = 7;
                break;
            case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                type = 8;
                break;
            case HitTestResult.EDIT_TEXT_TYPE:
                type = 9;
                break;
            default:
                break;
        }

        HitResult r = new HitResult(type, webResult.getExtra());

        // On the listed hosts (matched by substring, so subdomains count), a captured background
        // image replaces the hit. A SRC_ANCHOR_TYPE (7) hit becomes SRC_IMAGE_ANCHOR_TYPE (8), and
        // an unknown (0) hit becomes IMAGE_TYPE (5), both carrying the image URL, which stays set
        // until the next requestFocusNodeHref.
        try {
            // if url is facebook or instagram
            if (URLUtil.isValidUrl(this.getUrl()) && (new URL(this.getUrl()).getHost().contains("facebook.com") || new URL(this.getUrl()).getHost().contains("instagram.com"))) {
                LogUtils.log("custom web image url=" + backgroundImageUrl);
                if(backgroundImageUrl != null){
                    if (type == HitTestResult.SRC_ANCHOR_TYPE) {
                        LogUtils.log("get spider image, reset the hit result");
                        r = new HitResult(HitTestResult.SRC_IMAGE_ANCHOR_TYPE, backgroundImageUrl);
                    } else if (type == HitTestResult.UNKNOWN_TYPE) {
                        LogUtils.log("get spider image, reset the hit result");
                        r = new HitResult(HitTestResult.IMAGE_TYPE, backgroundImageUrl);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return r;
    }

    @Override
    public void clearCache() {
        // true also deletes the disk cache files; icons and the Web Storage data of every origin
        // are removed as well.
        super.clearCache(true);
        @SuppressWarnings("deprecation")
                WebIconDatabase iconDatabase = WebIconDatabase.getInstance();
        iconDatabase.removeAllIcons();
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers and layout for every WebView in the process, not
        // just this one; onResume undoes it with resumeTimers.
        this.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumeTimers();
    }

    @Override
    public void reload() {
        super.reload();
        // Clearing after the reload is issued still works, because errors arrive asynchronously
        // through onReceivedError and set the flag again.
        loadError = false;

    }

    @Override
    public void requestFocusNodeHref(final Message fl) {
        // __phx_get_div_bg_img__() is evaluated in the page first, and the framework's
        // requestFocusNodeHref runs only from its callback, so the Message reply waits for the
        // script.
        evaluateJavascript("__phx_get_div_bg_img__()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

                try {
                    // evaluateJavascript returns JSON, so a string arrives in quotes; a JSON null
                    // arrives as "null" and becomes "ul", which the http check rejects. A null or
                    // one-character value throws and keeps the old URL, and super is still called
                    // because it sits outside the try.
                    String txt = value.substring(1, value.length() - 1); // remove the " from value

                    // The "http" prefix also accepts "https" URLs.
                    if (txt.startsWith("http")) {
                        backgroundImageUrl = txt;
                    } else
                        backgroundImageUrl = null;

                } catch (Exception e) {
                    LogUtils.logException(e);
                }

                TWebView.super.requestFocusNodeHref(fl);
            }
        });

    }

    @Override
    public void setNoImage(boolean noImage) {
        // The flag is inverted: noImage true stops images from loading automatically.
        getSettings().setLoadsImagesAutomatically(noImage == false);
    }

    @Override
    public void setTextZoom(int textZoom) {
        // textZoom is a percentage, with 100 as normal size.
        getSettings().setTextZoom(textZoom);
    }

    @Override
    public void setUserAgent(String userAgent) {
        getSettings().setUserAgentString(userAgent);
    }

    @Override
    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void setWindow(boolean window) {
        this.windowMode = window;
    }

    @Override
    public void loadUrl(String url) {

        try {
            // Cleared before parsing, so it resets even when the URL is rejected below.
            loadError = false;
            // new URL throws for schemes java.net.URL has no handler for, such as javascript:;
            // these are logged and loaded plainly at the end.
            URL urlObject = new URL(url);
            HeaderRule[] headers = RemoteConfig.getInstance().getWebHeaders();
            if (headers != null) {
                for (HeaderRule rule : headers) {
                    if (urlObject.getHost().contains(rule.getHost()) && AppUtils.INSTANCE.isListEmpty(rule.getHeaders()) == false) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        for (HeaderRule.Header hr : rule.getHeaders()) {
                            if (TextUtils.isEmpty(hr.getName()) == false && TextUtils.isEmpty(hr.getValue()) == false) {
                                extraHeaders.put(hr.getName(), hr.getValue());
                            }
                        }
                        // A matching rule whose headers are all empty falls through to the next
                        // rule.
                        if (extraHeaders.size() > 0) {
                            super.loadUrl(url, extraHeaders);
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

        super.loadUrl(url);
    }

}
