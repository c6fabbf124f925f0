package com.miterix.browser.service;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.analytics.AnalyticsUtil;

/**
 * A tap on the clipboard popup: the popup goes away and the copied URL opens in the browser. A
 * URL without a scheme gets "http://".
 */
class SearchClickListener implements View.OnClickListener {

    final ClipBoardListenerService service;
    final View popupView;
    final String url;

    SearchClickListener(ClipBoardListenerService service, View popupView, String url) {
        this.service = service;
        this.popupView = popupView;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        if (popupView.getParent() != null) {
            service.windowManager.removeView(popupView);
        }
        service.canShowPopup = true;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("http") ? url : "http://" + url));
        intent.setClass(service, BrowserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
        AnalyticsUtil.logEvent("clipboard_search_click");
    }
}
