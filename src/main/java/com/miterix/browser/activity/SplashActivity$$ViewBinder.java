/*
 * Finds the required root view by id in the given source, casts it to ViewGroup and stores it on
 * the SplashActivity target. Unbind sets that field back to null so the view is no longer held.
 */
package com.miterix.browser.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.j2, "field 'launch_root_view'");
    target.launch_root_view = (ViewGroup) finder.castView(view, R.id.j2, "field 'launch_root_view'");
  }

  @Override
  public void unbind(T target) {
    target.launch_root_view = null;
  }
}
