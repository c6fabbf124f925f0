package com.miterix.browser.activity.download;

import android.animation.AnimatorListenerAdapter;

/**
 * Slide-out of an audio row when edit mode ends. The animation itself moves the row to its end
 * position, so nothing is left to do when it ends.
 */
class AudioNormalListener extends AnimatorListenerAdapter {

    AudioNormalListener(DownloadListFileActivity.DownloadListAdapter adapter) {
    }
}
