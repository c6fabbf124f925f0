package com.miterix.browser.activity.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the row slide of an edit-mode change, so rows bound afterwards do not slide again.
 */
class AdBlockAnimationListener extends AnimatorListenerAdapter {

    final AdBlockListActivity.AdBlockAdapter adapter;

    AdBlockAnimationListener(AdBlockListActivity.AdBlockAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        adapter.setAnimating(false);
    }
}
