/*
 * In edit mode, flips select-all: every offline entry is set to the opposite of the select-all
 * view's current state, then that view is flipped to match. The list then refreshes and the delete
 * dialog is shown. Outside edit mode the click closes the activity.
 */
package com.miterix.browser.activity.download;

import android.view.View;

import java.util.Iterator;

class OfflineSelectClickListener implements View.OnClickListener {

	final OfflinePageActivity activity;

	OfflineSelectClickListener(OfflinePageActivity offlinepageactivity) {
		activity = offlinepageactivity;
	}

	public void onClick(View view) {
		if (activity.editMode) {
			Iterator iterator = activity.downloadList.iterator();

			while (iterator.hasNext()) {
				OfflinePageActivity.OfflinePageEntry offlinepageentry = (OfflinePageActivity.OfflinePageEntry) iterator
						.next();
				offlinepageentry.selected = !activity.selectAllView.isSelected();
			}

			activity.selectAllView.setSelected(!activity.selectAllView
					.isSelected());
			activity.adapter.notifyDataSetChanged();
			activity.showDeleteDialog();
			return;
		} else {
			activity.finish();
			return;
		}
	}
}
