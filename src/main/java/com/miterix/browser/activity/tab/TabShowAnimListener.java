/*
 * Drives the tab-show animation: the tab container is made visible when it starts, and the
 * fragment's restoreAfterClose runs once it ends or is cancelled.
 */
package com.miterix.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TabShowAnimListener extends AnimatorListenerAdapter {


    final TabFragment fragment;

    TabShowAnimListener(TabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        fragment.restoreAfterClose();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.restoreAfterClose();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Shown at the start so the animated views are on screen for the whole animation.
        fragment.tabContainer.setVisibility(View.VISIBLE);
    }
}
