package com.belbefen.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import base.app.AppHolder;

/**
 * Screen sizes in pixels and dp conversion, read from the application context's display metrics,
 * so width and height follow the current orientation.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return AppHolder.getInstance().getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The system status bar height, 0 when the system does not name one.
     */
    public static int getStatusBarHeight() {
        Resources resources = AppHolder.getInstance().getContext().getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * The offset from the top of the screen where the app's content starts: the status bar.
     */
    public static int getTopOffset() {
        return getStatusBarHeight();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dipToPx(float dip) {
        return dpToPx(dip);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }
}
