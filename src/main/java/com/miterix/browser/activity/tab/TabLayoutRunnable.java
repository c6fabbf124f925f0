package com.miterix.browser.activity.tab;

/**
 * Posted when the switcher opens, after its cards are laid out: plays the opening animation.
 */
class TabLayoutRunnable implements Runnable {

    final TabFragment fragment;

    TabLayoutRunnable(TabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        TabFragment.animateSwitcherIn(fragment);
    }
}
