package com.miterix.browser.activity.home.shortcut;

/**
 * Closes the shortcut screen once the edited order has been saved.
 */
class ShortCutFinishRunnable implements Runnable {

    final ShortCutActivity activity;

    ShortCutFinishRunnable(ShortCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
