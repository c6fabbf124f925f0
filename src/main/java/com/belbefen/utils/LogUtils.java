package com.belbefen.utils;

import android.util.Log;

/**
 * Writes the app's log lines to logcat under one tag. The several names are the forms the callers
 * use: messages go out at debug, info or warn level, throwables at error level with their stack
 * trace.
 */
public class LogUtils {

    private static final String TAG = "Browser";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void printDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void log(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void logError(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void error(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void printError(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void printTaggedError(String tag, Throwable e) {
        Log.e(tag, "", e);
    }
}
