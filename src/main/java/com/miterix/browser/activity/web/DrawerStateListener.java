package com.miterix.browser.activity.web;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * When the download drawer opens it shows the hint on a site whose videos may not be downloaded,
 * the progress bar while no video has been found yet, and the list of found videos otherwise.
 */
class DrawerStateListener implements DrawerLayout.DrawerListener {

    final WebFragment fragment;

    DrawerStateListener(WebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (fragment.downloadLayout == null) {
            return;
        }
        boolean prohibited = fragment.isDownloadProhibited();
        boolean empty = fragment.downloadAdapter.getCount() == 0;
        fragment.downloadHint.setVisibility(prohibited ? View.VISIBLE : View.GONE);
        fragment.downloadProgress.setVisibility(!prohibited && empty ? View.VISIBLE : View.GONE);
        fragment.downloadLayout.setVisibility(!prohibited && !empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
