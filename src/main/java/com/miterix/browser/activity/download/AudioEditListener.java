package com.miterix.browser.activity.download;

import android.animation.AnimatorListenerAdapter;

/**
 * Slide-in of an audio row when edit mode starts. The animation itself moves the row to its end
 * position, so nothing is left to do when it ends.
 */
class AudioEditListener extends AnimatorListenerAdapter {

    AudioEditListener(DownloadListFileActivity.DownloadListAdapter adapter) {
    }
}
