/*
 * Click listener for the deny button; it works like the allow listener but answers false.
 */
package com.miterix.browser.webcore;

import com.miterix.browser.view.dialog.CustomDialog;

/**
 * Refuses the page's origin the location, and remembers the answer.
 */
class GeolocationDenyListener implements CustomDialog.OnDialogClickListener {

    final GeolocationPermissionListener permissionListener;

    GeolocationDenyListener(GeolocationPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.forceDismiss();
        // Cleared before the callback runs, so the client never keeps a reference to the dismissed
        // dialog.
        permissionListener.geoChromeClient.dialog = null;
        permissionListener.callback.invoke(permissionListener.origin, false, true);
    }
}
