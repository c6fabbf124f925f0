package com.miterix.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbefen.utils.SPUtils;

/**
 * Registered by BrowserApp for ACTION_LOCALE_CHANGED. Drops the stored "language_name", so
 * SettingsHelper.getLanguageName works it out again from the new device locale.
 */
public class LocaleChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            SPUtils.clear("language_name");
        }
    }
}
