package com.miterix.browser.webcore.core;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;

import com.miterix.browser.webcore.view.BrowserWebView;

/**
 * Callbacks of a BrowserWebView. A TWebView reports its engine's events to its MixedWebView, which
 * reports the page's events to its tab.
 */
public interface WebViewListener {

    /**
     * A URL entered the back-forward history. The result says whether it was handled.
     */
    boolean onUpdateVisitedHistory(String url);

    /**
     * true keeps the view from loading the URL itself.
     */
    boolean shouldOverrideUrlLoading(String url);

    /**
     * The response for a request, or null to let the engine load it.
     */
    WebResourceResponse shouldInterceptRequest(String url);

    void onLoadResource(String url);

    void onProgressChanged(int newProgress);

    void onShowFileChooser(ValueCallback<?> filePathCallback, String acceptType, WebChromeClient.FileChooserParams fileChooserParams);

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    /**
     * The page asked for a window. Views that open new windows through onNewWindowCreated ignore it.
     */
    default void onWindowRequested(BrowserWebView webView, Object msg) {
    }

    /**
     * The page opened a new window; msg is the engine's message that takes the new view.
     */
    void onNewWindowCreated(BrowserWebView webView, Object msg);

    void onPageStarted(String url);

    void onPageCommitted(String url);

    void onPageCancelled(String url);

    void onPageFinished(String url);

    void onReceivedTitle(String title);

    void onReceivedIcon(Bitmap icon);

    /**
     * The page's URL, title and icon (PNG bytes, or null), once they are known.
     */
    void onDataReceived(String url, String title, byte[] icon);

    /**
     * Back, forward or scroll state may have changed.
     */
    void updateNavigationState();

    void onReceivedError();

    /**
     * handler is answered later through BrowserWebView.handleSslError.
     */
    void onSslError(Object handler, SslError error);

    /**
     * Sent with true once the view's web core is attached and the view can load pages.
     */
    void onFullscreenChanged(boolean isFullscreen);

    void onShowCustomView(View view, Object customViewCallback);

    void hideCustomView();

    /**
     * The page closed the window held by webView.
     */
    void onWebViewAttached(BrowserWebView webView);
}
