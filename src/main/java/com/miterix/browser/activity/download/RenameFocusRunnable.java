package com.miterix.browser.activity.download;

import android.widget.TextView;

/**
 * Posted once the rename dialog is shown: taps the name label, so the editor opens with the name
 * selected and the keyboard up.
 */
class RenameFocusRunnable implements Runnable {

    final TextView textView;

    RenameFocusRunnable(DownloadListFragment fragment, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void run() {
        textView.performClick();
    }
}
