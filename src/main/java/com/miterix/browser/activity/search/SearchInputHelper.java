package com.miterix.browser.activity.search;

import android.view.View;

/**
 * Keyboard handling for input fields outside the search screen.
 */
public class SearchInputHelper {

    public static void showKeyboard(View view) {
        KeyboardUtils.showSoftInput(view);
    }

    public static void hideKeyboard(View view) {
        KeyboardUtils.hideSoftInput(view);
    }
}
