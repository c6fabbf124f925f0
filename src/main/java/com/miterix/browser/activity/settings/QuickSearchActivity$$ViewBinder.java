/*
 * Binds the quick-search switch row, the back icon and the title into QuickSearchActivity's
 * fields, with no listeners, which the activity adds in initView. Each lookup is required, so a
 * missing id fails binding with an exception naming the field, and unbind clears all three.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class QuickSearchActivity$$ViewBinder<T extends QuickSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.p2, "field 'mQuickSeachItem'");
    target.mQuickSeachItem = finder.castView(view, R.id.p2, "field 'mQuickSeachItem'");
    view = finder.findRequiredView(source, R.id.gq, "field 'mBack'");
    target.mBack = finder.castView(view, R.id.gq, "field 'mBack'");
    view = finder.findRequiredView(source, R.id.t4, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.t4, "field 'mTitle'");
  }

  @Override public void unbind(T target) {
    target.mQuickSeachItem = null;
    target.mBack = null;
    target.mTitle = null;
  }
}
