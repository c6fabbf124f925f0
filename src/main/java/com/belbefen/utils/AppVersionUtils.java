package com.belbefen.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import base.app.AppHolder;

/**
 * The installed version of this app.
 */
public class AppVersionUtils {

    /**
     * The versionCode of the app's own package, 0 if the package manager does not know it.
     */
    public static int getVersionCode() {
        Context context = AppHolder.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
            return 0;
        }
    }
}
