package com.miterix.browser.activity.search;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Sees every touch of the search screen: a mainly vertical drag hides the keyboard, so the list
 * under it can be read.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

    final SearchActivity activity;

    GestureListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (Math.abs(distanceY) > Math.abs(distanceX) && activity.et_search != null) {
            KeyboardUtils.hideSoftInput(activity.et_search);
        }
        return false;
    }
}
