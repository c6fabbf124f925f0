/*
 * Binds the privacy code input and the title bar into PrivacySpaceActivity's fields. No click
 * listeners are set here, because the activity attaches its own in initView, and unbind clears
 * both fields.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class PrivacySpaceActivity$$ViewBinder<T extends PrivacySpaceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // This is a required lookup, so a missing id fails binding with an exception naming the field.
    view = finder.findRequiredView(source, R.id.d8, "field 'et_privacy_code'");
    target.et_privacy_code = finder.castView(view, R.id.d8, "field 'et_privacy_code'");
    view = finder.findRequiredView(source, R.id.q4, "field 'cv_header_view'");
    target.cv_header_view = finder.castView(view, R.id.q4, "field 'cv_header_view'");
  }

  @Override public void unbind(T target) {
    target.et_privacy_code = null;
    target.cv_header_view = null;
  }
}
