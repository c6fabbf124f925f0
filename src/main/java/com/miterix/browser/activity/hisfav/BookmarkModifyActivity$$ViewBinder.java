/*
 * Binds the five views of the bookmark edit screen onto the activity's package-visible fields and
 * releases them again. bind looks up each view by resource id, fails if it is absent, and casts it
 * to the field's type; unbind nulls the same fields.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class BookmarkModifyActivity$$ViewBinder<T extends BookmarkModifyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name passed with each lookup is used only to describe the failure when the
    // view is missing.
    view = finder.findRequiredView(source, R.id.bv, "field 'cv_modify'");
    target.cv_modify = finder.castView(view, R.id.bv, "field 'cv_modify'");
    view = finder.findRequiredView(source, R.id.d6, "field 'et_modify_title'");
    target.et_modify_title = finder.castView(view, R.id.d6, "field 'et_modify_title'");
    view = finder.findRequiredView(source, R.id.d7, "field 'et_modify_url'");
    target.et_modify_url = finder.castView(view, R.id.d7, "field 'et_modify_url'");
    view = finder.findRequiredView(source, R.id.l_, "field 'modify_del_title'");
    target.modify_del_title = finder.castView(view, R.id.l_, "field 'modify_del_title'");
    view = finder.findRequiredView(source, R.id.la, "field 'modify_del_url'");
    target.modify_del_url = finder.castView(view, R.id.la, "field 'modify_del_url'");
  }

  /**
   * Clearing the fields drops the activity's references to views from a layout that is going away.
   */
  @Override public void unbind(T target) {
    target.cv_modify = null;
    target.et_modify_title = null;
    target.et_modify_url = null;
    target.modify_del_title = null;
    target.modify_del_url = null;
  }
}
