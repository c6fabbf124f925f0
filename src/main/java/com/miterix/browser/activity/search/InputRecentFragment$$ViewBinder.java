/*
 * Attaches the recent-history fragment's list and clipboard ViewStub fields to views in its
 * layout, and nulls them on unbind; both lookups are required.
 */
package com.miterix.browser.activity.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class InputRecentFragment$$ViewBinder<T extends com.miterix.browser.activity.search.InputRecentFragment > implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nb, "field 'rv_input_recent'");
    target.rv_input_recent = finder.castView(view, R.id.nb, "field 'rv_input_recent'");
    view = finder.findRequiredView(source, R.id.fs, "field 'inputClipViewStub'");
    // The stub is only referenced here; the fragment inflates it later, when it has a clipboard
    // URL to offer.
    target.inputClipViewStub = finder.castView(view, R.id.fs, "field 'inputClipViewStub'");
  }

  @Override
  public void unbind(T target) {
    target.rv_input_recent = null;
    target.inputClipViewStub = null;
  }
}
