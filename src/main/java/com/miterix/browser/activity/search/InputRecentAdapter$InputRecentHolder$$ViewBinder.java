/*
 * Binds the recent-item holder's text and icon fields to their views in a row layout, and clears
 * them again on unbind.
 */
package com.miterix.browser.activity.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class InputRecentAdapter$InputRecentHolder$$ViewBinder<T extends com.miterix.browser.activity.search.InputRecentAdapter.InputRecentHolder > implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the row.
    // castView converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.sq, "field 'tv_recent_item'");
    target.tv_recent_item = finder.castView(view, R.id.sq, "field 'tv_recent_item'");
    view = finder.findRequiredView(source, R.id.i2, "field 'iv_recent_item'");
    target.iv_recent_item = finder.castView(view, R.id.i2, "field 'iv_recent_item'");
  }

  @Override
  public void unbind(T target) {
    // Nulling both fields lets the holder drop its views after unbinding.
    target.tv_recent_item = null;
    target.iv_recent_item = null;
  }
}
