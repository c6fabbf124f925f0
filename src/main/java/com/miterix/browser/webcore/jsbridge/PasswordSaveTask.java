/*
 * Asks the user, on the UI thread, whether to store a value the page reported through
 * confirmSavePassword. It compares the new value with the one already stored under the same
 * host-scoped key and shows a save or update dialog only when they differ. The bridge's saveDialog
 * field holds the open dialog so that only one appears, and the dialog's dismiss listener clears
 * it again.
 */
package com.miterix.browser.webcore.jsbridge;

import android.text.TextUtils;
import android.view.View;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.view.dialog.CustomDialog;

import android.support.design.util.AppUtils;

class PasswordSaveTask implements Runnable {
    final JsBridge bridge;
    final String key;
    final String newValue;

    PasswordSaveTask(JsBridge bridge, String key, String newValue) {
        this.bridge = bridge;
        this.key = key;
        this.newValue = newValue;
    }

    @Override
    public void run() {
        // Reports that arrive while a dialog is open, or after detach, are dropped rather than
        // queued.
        if (bridge.webView != null && bridge.saveDialog == null) {
            final String oldValue = bridge.getValue(key);
            if (oldValue != null && oldValue.equals(newValue)) {
                return;
            }
            AnalyticsUtil.logEvent("save_password_dialog_pop");
            // The title asks to save when nothing is stored yet and to update otherwise, with a
            // question mark appended.
            bridge.saveDialog = new CustomDialog.Builder(((View) bridge.webView).getContext())
                    .setTitle(AppUtils.INSTANCE.getString(TextUtils.isEmpty(oldValue) ? R.string.save_password_title : R.string.save_password_update) + "?")
                    .setPositiveButton(R.string.base_save, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            // A null new value clears the stored key.
                            if (newValue == null) {
                                bridge.setValue(key, null);
                            } else {
                                bridge.setValue(key, newValue);
                            }
                            dialog.dismiss();
                            AnalyticsUtil.logEvent("save_password_dialog_yes");
                        }
                    })
                    .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            dialog.dismiss();
                            AnalyticsUtil.logEvent("save_password_dialog_no");
                        }
                    })
                    .setPositiveButtonColor(AppUtils.INSTANCE.getColor(R.color.base_text_light_color))
                    .create();
            // Clearing the field lets the next report open a new dialog.
            bridge.saveDialog.setDismissListener(new CustomDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bridge.saveDialog = null;
                }
            });
            bridge.saveDialog.show();
        }
    }
}
