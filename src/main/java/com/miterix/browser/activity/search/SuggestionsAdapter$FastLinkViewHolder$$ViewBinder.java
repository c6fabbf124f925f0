/*
 * Binds the three views of a fast-link suggestion row to the fields of a FastLinkViewHolder by
 * resource id, and clears them again. Calling ButterKnife.bind on the holder reaches this class,
 * and each lookup fails at once if the id is missing from the row layout.
 */
package com.miterix.browser.activity.search;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class SuggestionsAdapter$FastLinkViewHolder$$ViewBinder<T extends SuggestionsAdapter.FastLinkViewHolder> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each view is first found as required, then cast to the field's type. The quoted field name
	 * appears in any error message.
	 */
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.i6, "field 'iv_search_fastlink'");
		target.iv_search_fastlink = finder.castView(view, R.id.i6, "field 'iv_search_fastlink'");
		view = finder.findRequiredView(source, R.id.sr, "field 'tv_search_fastlink_title'");
		target.tv_search_fastlink_title = finder.castView(view, R.id.sr, "field 'tv_search_fastlink_title'");
		view = finder.findRequiredView(source, R.id.ss, "field 'tv_search_fastlink_url'");
		target.tv_search_fastlink_url = finder.castView(view, R.id.ss, "field 'tv_search_fastlink_url'");
	}

	/**
	 * Nulls the fields so the holder no longer holds on to the row's views.
	 */
	@Override public void unbind(T target) {
		target.iv_search_fastlink = null;
		target.tv_search_fastlink_title = null;
		target.tv_search_fastlink_url = null;
	}
}
