package com.miterix.browser.webcore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.miterix.browser.webcore.core.WebViewListener;
import com.miterix.browser.webcore.model.HistoryItem2;
import com.miterix.browser.webcore.model.HitResult;

/**
 * A browser web view: TWebView wraps one engine view, MixedWebView hosts a stack of them for a tab.
 * Both are Views.
 */
public interface BrowserWebView {

    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void reload();

    void stopLoading();

    void onResume();

    void onPause();

    void destroy();

    /**
     * Detaches the view from its listener and page and destroys it.
     */
    default void release() {
        destroy();
    }

    String getUrl();

    String getTitle();

    Bitmap getFavicon();

    WebSettings getSettings();

    boolean canGoBack();

    boolean canGoForward();

    /**
     * Goes back one entry and returns the entry now shown.
     */
    HistoryItem2 goBackItem();

    /**
     * Goes forward one entry and returns the entry now shown.
     */
    HistoryItem2 goForwardItem();

    HistoryItem2 getHistoryItem(int index);

    int getHistoryIndex();

    int getHistoryCount();

    void saveStateTo(Bundle bundle);

    void restoreStateFrom(Bundle bundle);

    void executeScript(String script);

    void setWebViewListener(WebViewListener listener);

    void setUserAgent(String userAgent);

    void setNoImage(boolean noImage);

    void setTextZoom(int textZoom);

    void setWindow(boolean window);

    boolean isWindowMode();

    boolean isShowingErrorPage();

    /**
     * Answers the SSL error handler given to WebViewListener.onSslError: proceed or cancel.
     */
    void handleSslError(Object handler, boolean proceed);

    void requestFocusNodeHref(Message msg);

    HitResult getHitResult();

    /**
     * Hands webView to the engine's new-window message msg. A view that holds no engine of its own
     * has nothing to hand over.
     */
    default void sendTransport(BrowserWebView webView, Object msg) {
    }

    void clearCache();

    void clearFormData(Context context);

    void clearCookies(Context context);

    void clearPasswords(Context context);

    void setFindListener(WebView.FindListener listener);

    void saveWebArchive(String filename);

    void findNext(boolean forward);

    void findAllAsync(String query);

    void clearMatches();
}
