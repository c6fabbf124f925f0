/*
 * Binds ClearDataActivity's list, back icon, title and clear button by id, and unbind nulls all
 * four. The back icon and the clear button are assigned without a cast because the activity
 * declares them as plain View.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class ClearDataActivity$$ViewBinder<T extends com.miterix.browser.activity.settings.ClearDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its description if the id is missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.n8, "field 'rv_clear_data'");
    target.rv_clear_data = finder.castView(view, R.id.n8, "field 'rv_clear_data'");
    view = finder.findRequiredView(source, R.id.gq, "field 'iv_back_settings'");
    target.iv_back_settings = view;
    view = finder.findRequiredView(source, R.id.t4, "field 'tv_title_settings'");
    target.tv_title_settings = finder.castView(view, R.id.t4, "field 'tv_title_settings'");
    view = finder.findRequiredView(source, R.id.re, "field 'fl_clear'");
    target.fl_clear = view;
  }

  @Override
  public void unbind(T target) {
    target.rv_clear_data = null;
    target.iv_back_settings = null;
    target.tv_title_settings = null;
    target.fl_clear = null;
  }
}
