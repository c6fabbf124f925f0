/*
 * Connects the layout's views to SyncActivity's fields and sends clicks on five of them to the
 * activity's single onClick handler. bind must run before the activity reads any bound field: it
 * looks up each required view by id, casts it into its field and, for clickable views, attaches a
 * debouncing listener that forwards the click. unbind clears the six view fields.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class SyncActivity$$ViewBinder<T extends SyncActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {

		View view;
		// This view is both stored in a field and given a listener, so the description names both
		// uses; it appears in the error raised when the id is missing from the layout.
		view = finder.findRequiredView(source, R.id.gq, "field 'iv_back_settings' and method 'onClick'");
		target.iv_back_settings = finder.castView(view, R.id.gq, "field 'iv_back_settings'");
		// DebouncingOnClickListener ignores a click that arrives before the previous one has been
		// handled, so a double tap does not start two actions.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		// Title and account views take no clicks, so they are only looked up and cast.
		target.tv_title_settings = finder.castView(finder.findRequiredView(source, R.id.t4, "field 'tv_title_settings'"), R.id.t4, "field 'tv_title_settings'");
		target.tv_user_account = finder.castView(finder.findRequiredView(source, R.id.t8, "field 'tv_user_account'"), R.id.t8, "field 'tv_user_account'");

		view = finder.findRequiredView(source, R.id.t9, "field 'tv_user_sign_out' and method 'onClick'");
		target.tv_user_sign_out = finder.castView(view, R.id.t9, "field 'tv_user_sign_out'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		target.tv_backup_time = finder.castView(finder.findRequiredView(source, R.id.ra, "field 'tv_backup_time'"), R.id.ra, "field 'tv_backup_time'");

		view = finder.findRequiredView(source, R.id.kt, "field 'ly_sign_in' and method 'onClick'");
		target.ly_sign_in = finder.castView(view, R.id.kt, "field 'ly_sign_in'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		// The views with ids ku and kv have no field; they are looked up only to get a listener,
		// so unbind has nothing of theirs to clear.
		view = finder.findRequiredView(source, R.id.ku, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

		view = finder.findRequiredView(source, R.id.kv, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onClick(p0);
			}
		});

	}

	@Override
	public void unbind(T target) {
		// Only field references are dropped; the listeners stay attached to the views themselves.
		target.iv_back_settings = null;
		target.tv_title_settings = null;
		target.tv_user_account = null;
		target.tv_user_sign_out = null;
		target.tv_backup_time = null;
		target.ly_sign_in = null;
	}
}
