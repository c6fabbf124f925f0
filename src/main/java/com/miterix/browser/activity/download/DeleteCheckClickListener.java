package com.miterix.browser.activity.download;

import android.view.View;

/**
 * The "also delete the files" row of the delete dialog: each tap flips its checkbox.
 */
class DeleteCheckClickListener implements View.OnClickListener {

    final View checkView;

    DeleteCheckClickListener(DownloadListFragment fragment, View checkView) {
        this.checkView = checkView;
    }

    @Override
    public void onClick(View view) {
        checkView.setSelected(!checkView.isSelected());
    }
}
