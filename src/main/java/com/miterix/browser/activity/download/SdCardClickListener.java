/*
 * Runs when the SD card warning is confirmed: it closes the dialog and points the activity's
 * browsing state at the card's folder, so the title and file list then show that folder.
 */
package com.miterix.browser.activity.download;

import com.miterix.browser.view.dialog.CustomDialog;

import java.io.File;

/**
 * Confirm button of the SD card warning: closes the dialog and enters the card's folder.
 */
class SdCardClickListener implements CustomDialog.OnDialogClickListener {

    final SelectFileActivity activity;
    final String filePath;

    SdCardClickListener(SelectFileActivity activity, String filePath) {
        this.activity = activity;
        this.filePath = filePath;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.dismiss();
        activity.currentPath = filePath;
        activity.tv_title_settings.setText(new File(filePath).getName());
        // The new listing goes into currentFiles before the adapter gets it, so the activity's
        // list and the shown list stay the same.
        activity.currentFiles = activity.getFileList(filePath);
        activity.fileAdapter.setFiles(activity.currentFiles);
    }
}
