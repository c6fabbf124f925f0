package com.miterix.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * Finds the home screen app and the content provider that lists its shortcuts.
 */
public class LauncherUtil {

    /**
     * The permission AOSP-style launchers guard their favorites provider with.
     */
    private static final String READ_SETTINGS = "com.android.launcher.permission.READ_SETTINGS";

    /**
     * The package of the default home app, or null when none is chosen yet.
     */
    public static String getCurrentLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    public static String getAuthorityFromPermissionDefault(Context context) {
        return getAuthorityFromPermission(context, READ_SETTINGS);
    }

    /**
     * The authority of the first installed provider that permission guards for reading or
     * writing, or null.
     */
    public static String getAuthorityFromPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packages == null) {
            return null;
        }
        for (PackageInfo pack : packages) {
            if (pack.providers == null) {
                continue;
            }
            for (ProviderInfo provider : pack.providers) {
                if (permission.equals(provider.readPermission)
                        || permission.equals(provider.writePermission)) {
                    return provider.authority;
                }
            }
        }
        return null;
    }
}
