package com.miterix.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The page has slid off screen over the grid: it is hidden and the switcher finishes opening,
 * whether the animation ends or is cancelled.
 */
class TabHideAnimListener extends AnimatorListenerAdapter {

    final TabFragment fragment;

    TabHideAnimListener(TabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        fragment.tabContainer.setVisibility(View.GONE);
        fragment.onTabsShown();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.tabContainer.setVisibility(View.GONE);
        fragment.onTabsShown();
    }
}
