/*
 * Finds the app the system treats as the default browser by resolving a browsable VIEW intent for
 * a fixed http URL. That lookup is the basis for reporting whether a default is set, whether it is
 * this app, and what its icon and label are. It is also used to open the screens for clearing or
 * choosing the default. Every public method repeats the lookup on each call, and nothing is
 * cached.
 */
package com.miterix.browser.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.hub.browser.R;
import com.miterix.browser.view.XToast;

import java.util.List;

public class DefaultBrowserSetUtils {
    /**
     * Used only as intent data, so that resolution matches apps that handle http links; nothing
     * here loads it.
     */
    public static final String CHECK_DEFAULT_BROWSER_URL = "http://default_browser_url";

    /**
     * 打开当前默认浏览器的应用详情页，以便清除默认设置
     */
    public static boolean clearDefaultBrowser(Context context) {
        // 第一步先找到当前默认浏览器
        String packageName = resolveDefaultBrowserPackage(context, buildDefaultBrowserIntent());

        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system app-details screen of the resolved package, where the user can clear
        // that app's defaults.
        intent.setData(Uri.fromParts("package", packageName, null));

        context.startActivity(intent);
        return false;
    }

    /**
     * 构建默认浏览器检测intent
     *
     * @return 默认浏览器检测
     */
    private static Intent buildDefaultBrowserIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.parse(CHECK_DEFAULT_BROWSER_URL), null);
        return intent;
    }

    /**
     * 解析默认浏览器
     */
    private static String resolveDefaultBrowserPackage(Context context, Intent intent) {
        ResolveInfo app;
        PackageManager pm = context.getPackageManager();
        // When several browsers exist and none is chosen, Android resolves to its own chooser,
        // whose package is "android".
        app = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return app.activityInfo.packageName;
    }

    public static Object[] getBrowserInfo(Context context){
        PackageManager pm = context.getPackageManager();
        ResolveInfo app = pm.resolveActivity(buildDefaultBrowserIntent(), PackageManager.MATCH_DEFAULT_ONLY);
        Drawable icon = app.loadIcon(pm);
        String name = (String) app.loadLabel(pm);
        // Element 0 is the Drawable icon and element 1 is the label.
        return new Object[]{icon,name};
    }

    /**
     * 当前默认浏览器是否支持 URL
     */
    public static boolean isDefaultBrowser(Context context) {

        Intent tempIntent = new Intent(Intent.ACTION_VIEW);
        tempIntent.setData(Uri.parse(CHECK_DEFAULT_BROWSER_URL));
        // 生成默认浏览器列表 未设置默认浏览器则显示多个选择浏览器
        List<ResolveInfo> oList = context.getPackageManager().queryIntentActivities(tempIntent, 0);

        // 取得设置的默认浏览器名字
        String pkg = resolveDefaultBrowserPackage(context, buildDefaultBrowserIntent());

        // 对列表中的浏览器进行检索
        for (ResolveInfo resolveInfo : oList) {
            // 找到刚才查到的默认的浏览器
            if (resolveInfo.activityInfo.packageName.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 默认应该是本浏览器
     *
     * @param context
     * @return true:默认应该是本浏览器   false:默认不是本浏览器
     */
    public static boolean isMyselfToDefault(Context context) {
        String pkg = resolveDefaultBrowserPackage(context, buildDefaultBrowserIntent());
        return pkg.equals(context.getPackageName());
    }

    /**
     * 默认浏览器不是本浏览器
     *
     * @param context
     * @return true：默认浏览器不是本浏览器   false：默认浏览器是本浏览器
     */
    public static boolean isOtherToDefault(Context context) {
        String pkg = resolveDefaultBrowserPackage(context, buildDefaultBrowserIntent());
        // Example: "android" (no default chosen) or "com.android.browser" gives false; any other
        // non-empty package, this app included, gives true.
        return !pkg.equals("") && !pkg.equals("android") && !pkg.equals("com.android.browser");
    }


    /**
     * 设置本应用为默认浏览器
     */
    public static void setAsDefaultBrowser(Context context) {
        try {
            // With no default chosen, the system chooser opens and the user can pick this app;
            // otherwise the current default browser opens the URL.
            context.startActivity(buildDefaultBrowserIntent());
        } catch (Exception e) {
            XToast.showToast(context.getResources().getString(R.string.settings_set_default_failer));
        }
    }
}
