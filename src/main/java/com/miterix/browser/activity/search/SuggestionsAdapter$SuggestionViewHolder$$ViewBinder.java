/*
 * Binds the icon, title, URL and choose-icon views of a keyword or history suggestion row to a
 * SuggestionViewHolder, and nulls them on unbind. Because findRequiredView is used, a missing id
 * fails during binding rather than later when the row is filled.
 */
package com.miterix.browser.activity.search;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class SuggestionsAdapter$SuggestionViewHolder$$ViewBinder<T extends SuggestionsAdapter.SuggestionViewHolder> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ik, "field 'iv_suggestion_icon'");
		target.iv_suggestion_icon = finder.castView(view, R.id.ik, "field 'iv_suggestion_icon'");
		view = finder.findRequiredView(source, R.id.t2, "field 'tv_suggestion_title'");
		target.tv_suggestion_title = finder.castView(view, R.id.t2, "field 'tv_suggestion_title'");
		view = finder.findRequiredView(source, R.id.t1, "field 'tv_suggest_url'");
		target.tv_suggest_url = finder.castView(view, R.id.t1, "field 'tv_suggest_url'");
		// This field has to be bound here, because the holder's constructor attaches a click
		// listener to it right after binding.
		view = finder.findRequiredView(source, R.id.ij, "field 'iv_suggestion_choose'");
		target.iv_suggestion_choose = finder.castView(view, R.id.ij, "field 'iv_suggestion_choose'");
	}

	/**
	 * Releases all four view references that bind set.
	 */
	@Override public void unbind(T target) {
		target.iv_suggestion_icon = null;
		target.tv_suggestion_title = null;
		target.tv_suggest_url = null;
		target.iv_suggestion_choose = null;
	}
}
