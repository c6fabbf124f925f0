/*
 * Fills the back button, title and option list fields of SelectListActivity from the inflated
 * layout, and clears them again on unbind. Each lookup is required, so ButterKnife throws with the
 * quoted field name if an id is absent, and castView converts each view to the field's declared
 * type.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class SelectListActivity$$ViewBinder<T extends com.miterix.browser.activity.settings.SelectListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gq, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.gq, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.t4, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.t4, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.ko, "field 'lv_select'");
    target.lv_select = finder.castView(view, R.id.ko, "field 'lv_select'");
  }

  @Override
  public void unbind(T target) {
    target.iv_back = null;
    target.tv_title = null;
    target.lv_select = null;
  }
}
