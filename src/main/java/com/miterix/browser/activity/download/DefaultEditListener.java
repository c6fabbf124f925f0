package com.miterix.browser.activity.download;

import android.animation.AnimatorListenerAdapter;

/**
 * Slide-in of a file row when edit mode starts. The animation itself moves the row to its end
 * position, so nothing is left to do when it ends.
 */
class DefaultEditListener extends AnimatorListenerAdapter {

    DefaultEditListener(DownloadListFileActivity.DownloadListAdapter adapter) {
    }
}
