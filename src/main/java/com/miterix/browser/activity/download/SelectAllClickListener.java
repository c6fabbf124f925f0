/*
 * Handles the toolbar click on the download file list. A click in edit mode is passed to the
 * activity's back handling, and clicks within 500 ms of the last accepted one are dropped.
 * Otherwise it enters edit mode: every download is deselected, the adapter refreshes and the left
 * toolbar icon becomes an unchecked checkbox. The bottom bar then slides in, the list gets bottom
 * padding when the animation ends, and the delete dialog is shown.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.hub.browser.R;
import com.miterix.downloader.DownloadBean;

import java.util.Iterator;

class SelectAllClickListener implements View.OnClickListener {

	final DownloadListFileActivity activity;

	SelectAllClickListener(DownloadListFileActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		if (System.currentTimeMillis() - activity.lastClickTime < 500)
			return;
		// The time is stored only after the debounce check passes, so a burst of taps counts from
		// the first accepted one.
		activity.lastClickTime = System.currentTimeMillis();
		if (activity.isEditMode) {
			activity.onBackPressed();
			return;
		}
		for (Iterator iterator = activity.downloads.iterator(); iterator
				.hasNext();) {
			DownloadBean downloadBean = (DownloadBean) iterator.next();
			// Earlier selections are cleared so the new edit session starts empty.
			downloadBean.setSelected(false);
		}

		activity.isEditMode = true;
		activity.listAdapter.notifyDataSetChanged();
		activity.iv_tool_bar_left
				.setImageDrawable(android.support.design.util.AppUtils.INSTANCE.getDrawable(R.drawable.download_list_checkbox_large_bg));
		activity.iv_tool_bar_left.setSelected(false);
		// Clearing a running animation first lets the slide-in restart from the beginning on each
		// entry.
		activity.ly_download_bottom_bar.clearAnimation();
		activity.ly_download_bottom_bar.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.m);
		animation
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

					public void onAnimationEnd(Animation animation1) {
						activity.lv_download_list.setPadding(0, 0, 0,
								(int) android.support.design.util.AppUtils.INSTANCE.getDimension(R.dimen.c4));
					}

					public void onAnimationRepeat(Animation animation1) {
					}

					public void onAnimationStart(Animation animation1) {
					}

				});
		activity.ly_download_bottom_bar.startAnimation(animation);
		activity.showDeleteDialog();
	}
}
