/*
 * Switches the offline page list into edit mode, or leaves it by handing the click to the
 * activity's back handling when edit mode is already on. Clicks that arrive within 500 ms of the
 * last accepted one are ignored, using a timestamp kept on the activity. Entering edit mode resets
 * every entry's selection, refreshes the adapter and resets the select-all checkbox. It then
 * slides in the bottom bar and opens the delete dialog.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.hub.browser.R;

import java.util.Iterator;

class EditModeClickListener implements View.OnClickListener {

	final OfflinePageActivity activity;

	EditModeClickListener(OfflinePageActivity offlinepageactivity) {
		activity = offlinepageactivity;
	}

	public void onClick(View view) {
		if (System.currentTimeMillis() - activity.timestamp < 500L)
			return;
		activity.timestamp = System.currentTimeMillis();
		if (activity.editMode) {
			activity.onBackPressed();
			return;
		}
		// Clears the selection left from any earlier session, so a new edit session starts with
		// nothing selected.
		Iterator iterator = activity.downloadList.iterator();
		do {
			if (!iterator.hasNext())
				break;
			OfflinePageActivity.OfflinePageEntry offlinepageentry = (OfflinePageActivity.OfflinePageEntry) iterator
					.next();
			offlinepageentry.selected = false;
		} while (true);
		activity.editMode = true;
		activity.adapter.notifyDataSetChanged();
		activity.selectAllView.setImageDrawable(android.support.design.util.AppUtils.INSTANCE.getDrawable(
				R.drawable.download_list_checkbox_large_bg));
		activity.selectAllView.setSelected(false);
		// Stops any bar animation still running before the view is made visible and the slide-in
		// starts again.
		activity.ly_download_bottom_bar.clearAnimation();
		activity.ly_download_bottom_bar.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.m);
		animation
				.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

					// Bottom padding goes on only once the bar has finished sliding in, so the bar
					// does not cover the last rows.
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
