/*
 * Main-thread handler that runs MixedWebView's queued work, keyed by message code. Code 1001 ticks
 * the simulated progress, 1002 and 1003 retry a load or reload after a stop, 1004 finishes
 * progress, and 1005 shows the ad-block toast. Any other code builds the long-press context menu.
 * It reads and writes the view's package-visible fields directly, and drops every message once the
 * view is destroyed. The menu path ends by handing a MenuItemClickListener to a MenuDialog.
 */
package com.miterix.browser.webcore;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.hub.browser.R;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.view.AdBlockToast;
import com.miterix.browser.view.dialog.MenuDialog;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The message handler of the web view.
 */
class MessageHandler extends Handler {
    
    final MixedWebView webView;
    
    @Override
    public void handleMessage(Message msg) {
        // Messages still queued when destroy runs are ignored, so no work reaches a torn-down
        // view.
        if (webView.destroyed) return;
        
        if (msg.getData() == null) return;
        int msgWhat = msg.what;
        switch (msgWhat) {
            case 1001:
                // Ticking stops for good once progress is 100 or the home page is current.
                if (webView.progress == 100 || "file:///android_asset/home.html".equals(webView.currentUrl)) return;
                // Reschedules itself every 10 ms. Progress rises by one per tick, so 0 to 90 takes
                // at least 90 ticks (about 0.9 s). Past 90 it keeps polling without rising until
                // completeProgress sets 100.
                webView.handler.sendEmptyMessageDelayed(1001, 10);
                if (webView.listener != null) {
                    // The 90 cap leaves the final step to completeProgress. Progress does not
                    // advance while no listener is set.
                    if (webView.progress < 90) {
                        ++webView.progress;
                        webView.listener.onProgressChanged(webView.progress);
                    }
                }
                break;
            case 1002:
                // Sent by loadUrl 100 ms after it stopped a running load; currentUrl already holds
                // the newly requested address.
                webView.loadUrl(webView.currentUrl);
                break;
            case 1003:
                // Sent by reload 100 ms after it stopped a running load.
                webView.reload();
                break;
            case 1004:
                webView.completeProgress();
                break;
            case 1005:
                // At most one toast per page, because resetAdBlockState clears adToastShown on
                // each new navigation.
                if (!webView.adToastShown) {
                    int num = SPUtils.getInt("settings_ad_block_webpage_num", 0);
                    // The per-page count is raised by ad blocking in shouldInterceptRequest. When
                    // it is above zero it is reset whether or not tips are enabled, so the next
                    // toast counts only later blocks.
                    if (num > 0) {
                        if (SettingsHelper.isAdBlockTipsEnabled()) {
                            webView.adToastShown = true;
                            AdBlockToast.showToast(webView.getContext(), num);
                        }
                        SPUtils.put("settings_ad_block_webpage_num", 0);
                    }
                }
                break;
            default:
                // Default case is the long-press menu, reached through the message onLongClick
                // hands to requestFocusNodeHref. Missing "url" or "src" entries fall back to the
                // hit result extra.
                String url;
                if (msg.getData().get("url") == null) {
                    url = webView.getHitResult().getExtra();
                } else {
                    url = (String) msg.getData().get("url");
                }
                String imageUrl;
                if (msg.getData().get("src") == null) {
                    imageUrl = webView.getHitResult().getExtra();
                } else {
                    imageUrl = (String) msg.getData().get("src");
                }
                
                Log.i("mixedwebview", "web menu url=" + url);
                Log.i("mixedwebview", "web menu src=" + imageUrl);
                // hitType starts at 0 for each menu; the download check sets 1, and the
                // external-scheme check keeps 1 when it was already set.
                webView.hitType = 0;
                List<String> items = new ArrayList<>();
                // Download items are listed before external-scheme items, and a hit matching both
                // gets both sets.
                if (WebViewUtils.isDownload(webView.getHitResult())) {
                    items.addAll(Arrays.asList(webView.getContext().getResources().getStringArray(R.array.h)));
                    webView.hitType = 1;
                }
                if (WebViewUtils.isExternalScheme(webView.getHitResult())) {
                    items.addAll(Arrays.asList(webView.getContext().getResources().getStringArray(R.array.g)));
                    if(webView.hitType != 1){
                       webView.hitType = 0;
                    }
                }
                
                // A hit that matches neither check shows no menu.
                if (items.size() == 0) return;
                MenuDialog builder = new MenuDialog(webView.getContext());
                // The menu is anchored at the last touch point recorded by dispatchTouchEvent.
                builder.showItems(webView, webView.lastTouchX, webView.lastTouchY, items, new MenuItemClickListener(this, items, imageUrl, url));
                break;
        }
    }
    
    MessageHandler(MixedWebView webView, Looper mainLooper) {
        // Bound to the looper given by MixedWebView, which passes the main looper, so every case
        // runs on the UI thread that owns the views.
        super(mainLooper);
        this.webView = webView;
    }
}
