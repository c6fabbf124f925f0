package com.miterix.browser.activity.download;

import android.view.View;

import com.miterix.downloader.DownloadBean;

/**
 * Toolbar left button. In edit mode it is the select-all checkbox and flips the selection of every
 * download; outside edit mode it closes the screen.
 */
class BackClickListener implements View.OnClickListener {

    final DownloadListFileActivity activity;

    BackClickListener(DownloadListFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isEditMode) {
            activity.finish();
            return;
        }
        // Every download takes the new select-all state, so all of them end up matching it.
        boolean selectAll = !activity.iv_tool_bar_left.isSelected();
        for (DownloadBean bean : activity.downloads) {
            bean.setSelected(selectAll);
        }
        activity.iv_tool_bar_left.setSelected(selectAll);
        // Delete is enabled only while something is selected.
        activity.tv_delete_confirm.setEnabled(selectAll && !activity.downloads.isEmpty());
        activity.listAdapter.notifyDataSetChanged();
    }
}
