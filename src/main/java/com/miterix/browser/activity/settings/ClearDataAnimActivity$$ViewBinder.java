/*
 * Binds the animation screen's root frame into clear_root_view, where the activity later adds its
 * animation view; unbind drops the reference.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class ClearDataAnimActivity$$ViewBinder<T extends com.miterix.browser.activity.settings.ClearDataAnimActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bd, "field 'clear_root_view'");
    target.clear_root_view = finder.castView(view, R.id.bd, "field 'clear_root_view'");
  }

  @Override
  public void unbind(T target) {
    target.clear_root_view = null;
  }
}
