package com.miterix.browser.activity.download;

import android.animation.AnimatorListenerAdapter;

/**
 * Slide-out of a file row when edit mode ends. The animation itself moves the row to its end
 * position, so nothing is left to do when it ends.
 */
class DefaultNormalListener extends AnimatorListenerAdapter {

    DefaultNormalListener(DownloadListFileActivity.DownloadListAdapter adapter) {
    }
}
