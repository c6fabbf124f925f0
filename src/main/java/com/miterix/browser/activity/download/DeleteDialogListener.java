package com.miterix.browser.activity.download;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadManager;
import com.miterix.downloader.DownloadQuery;
import com.belbefen.utils.FileUtils2;

import java.io.File;

/**
 * Confirm button of the delete dialog: removes every selected task, and its file too when the
 * dialog's checkbox is selected, then leaves edit mode and reloads the list.
 */
class DeleteDialogListener implements CustomDialog.OnDialogClickListener {

    final DownloadListFragment fragment;
    final View checkView;

    DeleteDialogListener(DownloadListFragment fragment, View checkView) {
        this.fragment = fragment;
        this.checkView = checkView;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.dismiss();
        if (fragment.downloadList == null) {
            return;
        }
        for (DownloadBean bean : fragment.downloadList) {
            if (!bean.isSelected()) {
                continue;
            }
            DownloadManager.getInstance().deleteTasks(new int[]{bean.getId()});
            // The file is deleted by the path part of its URI, and the media scanner is told.
            if (checkView.isSelected() && !TextUtils.isEmpty(bean.getFilePath())) {
                String path = Uri.parse(bean.getFilePath()).getPath();
                FileUtils2.deleteFile(new File(path));
                MediaScannerConnection.scanFile(fragment.getContext(), new String[]{path}, null, null);
            }
        }
        if (fragment.editMode) {
            fragment.onBackPressed();
        }
        // The loaded list replaces downloadList, without the deleted tasks.
        DownloadManager.getInstance().queryDownloads(new DownloadQuery());
    }
}
