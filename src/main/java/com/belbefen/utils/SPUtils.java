/*
 * Every call looks the store up again through AppHolder, so AppHolder.init must have run before
 * any setting is read or written. Each put or clear is its own edit saved with apply, which
 * updates memory at once and writes to disk in the background, so a get right after it sees the
 * new value.
 */
package com.belbefen.utils;

import android.content.SharedPreferences;

import base.app.AppHolder;

/**
 * Reads and writes the app's settings in the default SharedPreferences of the application
 * context. Getters without a default give false, 0 or "" for a missing key.
 */
public class SPUtils {

    private static SharedPreferences prefs() {
        return AppHolder.getInstance().getPreferences();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        // A key stored with another type throws ClassCastException, as SharedPreferences does,
        // instead of returning the default.
        return prefs().getBoolean(key, defValue);
    }

    /**
     * Removes the value stored under key.
     */
    public static void clear(String key) {
        // After this, every getter returns its default for key.
        prefs().edit().remove(key).apply();
    }
}
