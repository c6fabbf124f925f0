package com.miterix.browser.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Works around platform bugs that leak activities.
 */
public class BugPatchUtils {

    /**
     * InputMethodManager keeps the last focused view (and so its activity) in static-lived
     * fields after the activity is destroyed. Clears each of those fields that still points
     * into context. Fields a platform version lacks or hides are skipped.
     */
    public static void fixInputMethodManagerLeaks(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Exception e) {
                // not present or not accessible on this Android version
            }
        }
    }
}
