package com.miterix.browser.activity.gallery;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadManager;
import com.belbefen.utils.FileUtils2;

import java.io.File;

/**
 * Confirm button of the delete dialog: removes the shown image's task, and its file too when the
 * checkbox is selected, then drops the page. The gallery closes when no image is left.
 */
class DeleteConfirmListener implements CustomDialog.OnDialogClickListener {

    final GalleryActivity activity;
    final DownloadBean bean;
    final View checkView;

    DeleteConfirmListener(GalleryActivity activity, DownloadBean bean, View checkView) {
        this.activity = activity;
        this.bean = bean;
        this.checkView = checkView;
    }

    @Override
    public void onClick(CustomDialog dialog) {
        dialog.dismiss();
        DownloadManager.getInstance().deleteTasks(new int[]{bean.getId()});
        // The file is deleted by the path part of its URI, and the media scanner is told.
        if (checkView.isSelected() && !TextUtils.isEmpty(bean.getFilePath())) {
            String path = Uri.parse(bean.getFilePath()).getPath();
            FileUtils2.deleteFile(new File(path));
            MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
        }
        // onStop posts 6009, so the download lists reload without this task.
        activity.shouldPostClose = true;
        activity.downloadBeans.remove(bean);
        if (activity.downloadBeans.isEmpty()) {
            activity.finish();
            return;
        }
        activity.pagerAdapter.setData(activity.downloadBeans);
        activity.updatePageIndicator(activity.mGalleryViewPager.getCurrentItem());
    }
}
