/*
 * Wires the back view to SetDefaultActivity.onBack through ButterKnife's
 * DebouncingOnClickListener, which drops repeat clicks that arrive in quick succession. No fields
 * are bound, so unbind has nothing to clear.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class SetDefaultActivity$$ViewBinder<T extends com.miterix.browser.activity.settings.SetDefaultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gq, "method 'onBack'");
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
            target.onBack();
          }
        });
  }

  @Override
  public void unbind(T target) {
  }
}
