/*
 * ButterKnife binder that looks up four views of BrowserActivity's layout by id, casts each to its
 * field's type and assigns it in bind(), then clears the same four fields in unbind().
 */
package com.miterix.browser.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.view.BrowserRootLayoutView;
import com.miterix.browser.view.SlideLayout;

public class BrowserActivity$$ViewBinder<T extends com.miterix.browser.activity.BrowserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent from the source, and
    // castView fails the same way when the found view has the wrong type.
    view = (View) finder.findRequiredView(source, R.id.n5, "field 'root_layout'");
    target.root_layout = (BrowserRootLayoutView) finder.castView(view, R.id.n5, "field 'root_layout'");
    view = (View) finder.findRequiredView(source, R.id.jf, "field 'layout_container'");
    target.layout_container = (FrameLayout) finder.castView(view, R.id.jf, "field 'layout_container'");
    view = (View) finder.findRequiredView(source, R.id.pa, "field 'slide_layout'");
    target.slide_layout = (SlideLayout) finder.castView(view, R.id.pa, "field 'slide_layout'");
    view = (View) finder.findRequiredView(source, R.id.v1, "field 'vs_night_mode'");
    target.vs_night_mode = (ViewStub) finder.castView(view, R.id.v1, "field 'vs_night_mode'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views once they are unbound.
    target.root_layout = null;
    target.layout_container = null;
    target.slide_layout = null;
    target.vs_night_mode = null;
  }
}
