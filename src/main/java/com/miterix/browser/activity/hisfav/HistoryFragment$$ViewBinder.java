/*
 * Binds the history list and its empty-state view onto the fragment's fields by resource id,
 * requiring both to exist. The empty view is stored as a plain View without a cast, and unbind
 * nulls both fields.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class HistoryFragment$$ViewBinder<T extends HistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.kn, "field 'lv_history'");
    target.lv_history = finder.castView(view, R.id.kn, "field 'lv_history'");
    view = finder.findRequiredView(source, R.id.tx, "field 'v_history_empty'");
    target.v_history_empty = view;
  }

  @Override public void unbind(T target) {
    target.lv_history = null;
    target.v_history_empty = null;
  }
}
