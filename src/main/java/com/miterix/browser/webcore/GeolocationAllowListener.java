/*
 * Click listener for the allow button of the location dialog. It reaches the client and the
 * waiting callback through the GeolocationPermissionListener it is given.
 */
package com.miterix.browser.webcore;

import com.miterix.browser.view.dialog.CustomDialog;

/**
 * Allows the page's origin to read the location, and remembers the answer.
 */
class GeolocationAllowListener implements CustomDialog.OnDialogClickListener {

    final GeolocationPermissionListener permissionListener;

    GeolocationAllowListener(GeolocationPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.forceDismiss();
        // Cleared together with the dismiss, so the client no longer holds a closed dialog.
        permissionListener.geoChromeClient.dialog = null;
        permissionListener.callback.invoke(permissionListener.origin, true, true);
    }
}
