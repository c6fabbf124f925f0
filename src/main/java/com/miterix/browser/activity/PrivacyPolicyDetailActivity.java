/*
 * Shows the app's privacy policy in a WebView: initView reads the policy URL from a string
 * resource, applies the stored full-screen and night settings, configures the WebView and its
 * clients, loads the URL and registers this activity as a layout listener. Page progress drives
 * the progress bar, and a load error swaps the WebView for an error panel whose retry button
 * reloads the URL; pull-to-refresh reloads it too. Non-web link schemes are handed to other apps,
 * downloads wait for storage permission, and onGlobalLayout shrinks the WebView while the soft
 * keyboard covers the screen. Lifecycle methods pause, resume and tear down the WebView.
 */
package com.miterix.browser.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.JsConstants;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.WebViewProgressBar;
import com.miterix.browser.view.video.CustomViewController;
import com.miterix.browser.webcore.jsbridge.ScriptProvider;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.ScreenUtils;

import java.util.List;

public class PrivacyPolicyDetailActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {


    /**
     * The ButterKnife binder in the same package assigns these fields directly, so they can't be
     * private.
     */
    @Bind(R.id.m4)
    WebViewProgressBar pb_progress;
    @Bind(R.id.v9)
    WebView wv_web;
    @Bind(R.id.pw)
    SwipeRefreshLayout swiperefreshLayout;
    @Bind(R.id.tw)
    View v_error;

    /**
     * Set once in initView; the initial load, pull-to-refresh and the retry button all load this
     * same URL, never the page currently shown.
     */
    private String privacyPolicyUrl;
    /**
     * Created lazily the first time a page enters a custom view, such as full-screen video, then
     * reused.
     */
    private CustomViewController customViewController;

    @Override
    public int getLayoutId() {
        return R.layout.aj;
    }

    /**
     * Reused on every layout pass so onGlobalLayout doesn't allocate; lastWebHeight keeps the
     * height last chosen while the keyboard is up.
     */
    Rect localRect = new Rect();
    int lastWebHeight = 0;

    @Override
    public void initView(View rootView) {
        privacyPolicyUrl = android.support.design.util.AppUtils.INSTANCE.getString(R.string.dialog_guide_privacy_policy_link);
        // Reapplies the stored flags to this window and its resources; setFullScreen stores and
        // posts its event again even though the value is unchanged, while setNightMode posts
        // nothing when the value matches.
        SettingsHelper.setFullScreen(this,SettingsHelper.isFullScreen());
        SettingsHelper.setNightMode(this,SettingsHelper.isNightMode());
        wv_web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        wv_web.setBackgroundColor(android.support.design.util.AppUtils.INSTANCE.getColor(R.color.global_white));

        WebSettings webSettings = wv_web.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setMinimumFontSize(1);
        webSettings.setMinimumLogicalFontSize(1);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDefaultFontSize(16);
        webSettings.setDefaultFixedFontSize(13);

        webSettings.setSupportMultipleWindows(false);
        webSettings.setEnableSmoothTransition(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Cache and database files go to app-private dirs from getDir; the app cache cap is 5 *
        // 1024 * 1024 = 5,242,880 bytes.
        webSettings.setAppCachePath(this.getDir("cache", 0).getPath());
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(this.getDir("db", 0).getPath());
        webSettings.setDomStorageEnabled(true);
        // Mixed-content mode and third-party cookies are API 21 settings, so older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(wv_web, true);
        }

        wv_web.setHorizontalScrollBarEnabled(false);
        wv_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                if (customViewController != null) {
                    customViewController.onHideCustomView();
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Each progress update from the page moves the bar; onPageFinished later pins it
                // to 100.
                pb_progress.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (customViewController == null) {
                    customViewController = new CustomViewController(PrivacyPolicyDetailActivity.this);
                }
                customViewController.onShowCustomView(wv_web, view, callback);
                super.onShowCustomView(view, callback);
            }
        });
        wv_web.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Runs on every history update, reloads included, so the day or night script
                // matching the stored setting is injected into each newly visited page.
                if (SettingsHelper.isNightMode()) {
                    wv_web.evaluateJavascript(ScriptProvider.getInstance().getNightModeScript(), null);
                } else {
                    wv_web.evaluateJavascript(ScriptProvider.getInstance().getDayModeScript(), null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_progress.setProgress(100);
                // Stops the spinner left running by a pull-to-refresh once the page finishes.
                swiperefreshLayout.setRefreshing(false);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After 100 ms on the view's handler, loads the error script into the WebView,
                // stops the refresh spinner and hides the WebView behind the error panel; onClick
                // reverses the two visibilities.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wv_web.loadUrl(JsConstants.ERROR_JS_SRC);
                        swiperefreshLayout.setRefreshing(false);
                        v_error.setVisibility(View.VISIBLE);
                        wv_web.setVisibility(View.GONE);
                    }
                }, 100);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    if (scheme != null && !scheme.startsWith("http") && !scheme.startsWith("file") && !scheme.startsWith("content")) {
                        PackageManager packageManager = getPackageManager();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // Links from a page may only reach browsable activities, never an explicit component
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (resolves != null && resolves.size() > 0) {
                            startActivity(intent);
                            return true;
                        } else {
                            LogUtils.logMessage("scheme error");
                            return true;
                        }
                    } else {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                return true;
            }
        });
        wv_web.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
                // Asks for both storage permissions first; the download is queued only on grant,
                // with the current page URL passed along, and a denial drops it silently.
                PermissionUtils.requestPermission(PrivacyPolicyDetailActivity.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionListener() {

                    @Override
                    public void onGranted() {
                        DownloadUtils.addRequest(PrivacyPolicyDetailActivity.this, url, contentDisposition, mimetype, wv_web.getUrl());
                    }

                    @Override
                    public void onDenied() {

                    }
                });

            }
        });
        wv_web.loadUrl(privacyPolicyUrl);
        // Registered here and removed in onDestroy, so onGlobalLayout runs on each layout pass of
        // the WebView's tree while the activity lives.
        wv_web.getViewTreeObserver().addOnGlobalLayoutListener(this);

        swiperefreshLayout.setColorSchemeResources(R.color.orange2, R.color.orange1,R.color.orange3);
        swiperefreshLayout.setRefreshing(false);
        swiperefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                wv_web.loadUrl(privacyPolicyUrl);
            }
        });

    }

    @OnClick(R.id.cz)
    public void onClick(View view) {
        int id = view.getId();
        // Only the retry button is bound here; it reloads the policy and brings the WebView back
        // in place of the error panel.
        if (id == R.id.cz) {
            wv_web.loadUrl(privacyPolicyUrl);
            v_error.setVisibility(View.GONE);
            wv_web.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEvent(EventInfo event) {

    }

    /**
     * 下面是监听上下键盘
     */
    @Override
    public void onGlobalLayout() {
        // Returns early once the activity is finishing, so no resize is requested on a window
        // being torn down.
        if (isFinishing()) {
            return;
        }
        wv_web.getWindowVisibleDisplayFrame(localRect);
        // A gap of more than a quarter of the screen between screen height and the visible frame's
        // bottom is taken as the keyboard being up. Example: screen 2000 px, bottom 1200: gap 800
        // > 500, so the WebView height becomes 1200 in full screen, or the frame's height (1140
        // with a 60 px top) otherwise.
        if (Math.abs(ScreenUtils.getScreenHeight() - localRect.bottom) > ScreenUtils.getScreenHeight() / 4) {
            lastWebHeight = SettingsHelper.isFullScreen() ? localRect.bottom : localRect.height();
            // Skipping an unchanged height matters because requestLayout triggers another global
            // layout pass, which would otherwise keep requesting layouts.
            if (lastWebHeight == wv_web.getLayoutParams().height) {
                return;
            }
            wv_web.getLayoutParams().height = lastWebHeight;
            wv_web.requestLayout();
        } else {
            // With the keyboard down the WebView returns to MATCH_PARENT, again only if it isn't
            // already.
            if (ViewGroup.LayoutParams.MATCH_PARENT == wv_web.getLayoutParams().height) {
                return;
            }
            wv_web.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            wv_web.requestLayout();
        }
    }

    @Override
    protected void onDestroy() {
        // The layout listener and both clients are dropped first so no callback reaches this
        // activity; the WebView is then detached from its parent, and only after that destroyed,
        // with super.onDestroy last.
        wv_web.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        wv_web.getSettings().setJavaScriptEnabled(false);
        wv_web.clearHistory();
        wv_web.setWebChromeClient(null);
        wv_web.setWebViewClient(null);
        if (wv_web.getParent() instanceof ViewGroup) {
            ((ViewGroup) wv_web.getParent()).removeView(wv_web);
        }
        wv_web.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wv_web.onPause();
        // pauseTimers is process-wide, pausing JavaScript timers for every WebView in the app;
        // resumeTimers in onResume undoes it.
        wv_web.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv_web.onResume();
        wv_web.resumeTimers();
    }

    @Override
    public void onNightMode() {

    }


}
