/*
 * Reacts to the tab-close animation stopping either way by clearing the fragment's thumbnails and
 * tabs, restoring tab visibility and re-enabling the delete button. It then posts addTab and
 * recyclePreview to the container's queue, so they run after the current callback returns.
 */
package com.miterix.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TabCloseAnimListener extends AnimatorListenerAdapter {

	final TabFragment fragment;

	private boolean cancelled;

	TabCloseAnimListener(TabFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		// Android calls onAnimationEnd after onAnimationCancel, so this flag makes onAnimationEnd
		// skip the cleanup the cancel path already did.
		cancelled = true;
		fragment.clearThumbnails();
		fragment.tabManager.clearTabs();
		fragment.resetTabVisibility();
		fragment.delTabButton.setEnabled(true);
		fragment.tabContainer.post(new Runnable() {
			@Override
			public void run() {
				fragment.addTab();
				fragment.tabManager.recyclePreview();
			}
		});
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		super.onAnimationEnd(animation);
		if (cancelled) {
			// Reset so a later run of the same animator is handled normally.
			cancelled = false;
			return;
		}

		fragment.clearThumbnails();
		fragment.tabManager.clearTabs();
		fragment.resetTabVisibility();
		fragment.delTabButton.setEnabled(true);

		fragment.tabContainer.post(new Runnable() {
			@Override
			public void run() {
				fragment.addTab();
				fragment.tabManager.recyclePreview();
			}
		});

	}
}
