/*
 * Turns a permission check result into an answer for a page's geolocation request: denial answers
 * the WebView callback at once, while a grant opens an allow/deny dialog whose buttons receive
 * this listener. The dialog is stored on the shared GeoChromeClient, and while one is stored no
 * second prompt opens.
 */
package com.miterix.browser.webcore;

import android.webkit.GeolocationPermissions;

import com.hub.browser.R;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import android.support.design.util.AppUtils;

class GeolocationPermissionListener implements PermissionUtils.PermissionListener {

    final GeoChromeClient geoChromeClient;
    final String origin;
    final GeolocationPermissions.Callback callback;

    GeolocationPermissionListener(GeoChromeClient geoChromeClient, String origin, GeolocationPermissions.Callback callback) {
        this.geoChromeClient = geoChromeClient;
        this.origin = origin;
        this.callback = callback;
    }

    @Override
    public void onDenied() {
        // The arguments are origin, allow=false and retain=true, so the refusal is kept beyond the
        // current page.
        callback.invoke(origin, false, true);
    }

    @Override
    public void onGranted() {
        if (geoChromeClient.dialog != null) {
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(geoChromeClient.webView.getContext());
        // Origins over 50 characters are cut, e.g. a 62-character origin shows its first 50 plus
        // "...", and the location text is appended with no separator.
        builder.setTitle(AppUtils.INSTANCE.getString(R.string.web_gps_location));
        // Shorten long origins to 50 characters in the message
        builder.setMessage(new StringBuilder().append(origin.length() > 50 ? origin.subSequence(0, 50) + "..." : origin).append(AppUtils.INSTANCE.getString(R.string.web_message_location)).toString()).setPositiveButton(AppUtils.INSTANCE.getString(R.string.web_action_allow), new GeolocationAllowListener(this)).setNegativeButton(AppUtils.INSTANCE.getString(R.string.web_action_dont_allow), new GeolocationDenyListener(this));
        geoChromeClient.dialog = builder.create();
        geoChromeClient.dialog.show();
    }
}
