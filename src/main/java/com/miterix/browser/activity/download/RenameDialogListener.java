/*
 * Carries out a confirmed rename of a download: the dialog is dismissed first, then the trimmed
 * text is used as the new name. Paths under the app's own files/video directory are renamed only
 * through the download manager, with the flag false. Any other path is turned from a URI into a
 * File and renamed on disk first. Only if that succeeds is the task renamed, with the flag true.
 * Either successful branch posts a download-rename event.
 */
package com.miterix.browser.activity.download;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadManager;

import java.io.File;

class RenameDialogListener implements CustomDialog.OnDialogClickListener {

	final EditText editText;
	final DownloadBean bean;

	public void onClick(CustomDialog customDialog) {
		customDialog.dismiss();
		String s = editText.getText().toString().trim();
		// A null bean or a name that is blank after trimming ends the flow, with the dialog
		// already closed.
		if (bean == null || TextUtils.isEmpty(s))
			return;
		if (bean.getFilePath().contains(
				(new StringBuilder("Android/data/")).append("com")
						.append(".").append("hub").append(".").append("browser")
						.append("/").append("files").append("/").append("video")
						.toString())) {
			DownloadManager.getInstance().renameTask(bean.getId(), s, false);
			EventUtils.post(EventConstants.EVT_PAGE_DOWNLOAD_RENAME);
			return;
		} else {
			File file = android.support.design.util.AppUtils.INSTANCE.getFileFromUri(
					(Activity) editText.getContext(), Uri.parse(bean.getFilePath()));
			// If the file is missing or the rename on disk fails, the task record is left as it
			// was and no event is posted.
			if (file != null && file.exists()
					&& FileUtils.renameFileName(file.getAbsolutePath(), s)) {
				DownloadManager.getInstance().renameTask(bean.getId(), s, true);
				EventUtils.post(EventConstants.EVT_PAGE_DOWNLOAD_RENAME);
			}
			return;
		}
	}

	RenameDialogListener(DownloadListFragment downloadfragment,
			EditText editText1, DownloadBean downloadbean) {
		editText = editText1;
		bean = downloadbean;
	}
}
