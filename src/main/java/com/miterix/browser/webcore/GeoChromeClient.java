/*
 * Forwards a WebView's chrome callbacks to the listener of the owning TWebView, and does nothing
 * when no listener is set. A location prompt first asks for the fine and coarse location
 * permissions through PermissionUtils. The GeolocationPermissionListener built there gets this
 * client, the origin and the callback. The allow and deny dialog listeners later reach this
 * client's dialog field through it.
 */
package com.miterix.browser.webcore;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.dialog.CustomDialog;

/**
 * Chrome client of a TWebView: reports progress, title, icon, custom views, file choosers and
 * windows to the view's listener, and asks the user before a page reads the location.
 */
class GeoChromeClient extends WebChromeClient {

    /**
     * The listener is read on each callback, so setting or clearing it takes effect at once.
     */
    final TWebView webView;

    /**
     * The location dialog on screen, null when none is showing.
     */
    CustomDialog dialog = null;

    GeoChromeClient(TWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (webView.listener != null) {
            webView.listener.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webView.listener != null) {
            webView.listener.onReceivedTitle(title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (webView.listener != null) {
            webView.listener.onReceivedIcon(icon);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (webView.listener != null) {
            webView.listener.onShowCustomView(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (webView.listener != null) {
            webView.listener.hideCustomView();
        }
    }

    /**
     * The first accept type the page names is passed on, or "" when it names none.
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Without a listener the request goes to the WebView's default handling. Returning true
        // below leaves the listener responsible for answering filePathCallback.
        if (webView.listener == null) {
            return false;
        }
        String acceptType = "";
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        if (acceptTypes != null) {
            for (String type : acceptTypes) {
                if (!TextUtils.isEmpty(type)) {
                    acceptType = type;
                    break;
                }
            }
        }
        webView.listener.onShowFileChooser(filePathCallback, acceptType, fileChooserParams);
        return true;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Without a listener the new window is refused. Returning true tells the WebView that a
        // new view will be delivered through resultMsg.
        if (webView.listener == null) {
            return false;
        }
        webView.listener.onNewWindowCreated(webView, resultMsg);
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (webView.listener != null) {
            webView.listener.onWebViewAttached(webView);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The context is cast to Activity, so a web view built with any other context throws a
        // ClassCastException here.
        PermissionUtils.requestPermission((Activity) webView.getContext(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new GeolocationPermissionListener(this, origin, callback));
    }
}
