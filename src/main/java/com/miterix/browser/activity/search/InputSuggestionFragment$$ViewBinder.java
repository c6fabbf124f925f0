/*
 * Attaches the suggestion fragment's RecyclerView field to its layout view during bind, failing if
 * the id is absent, and sets the field back to null on unbind.
 */
package com.miterix.browser.activity.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class InputSuggestionFragment$$ViewBinder<T extends com.miterix.browser.activity.search.InputSuggestionFragment > implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nc, "field 'rv_input_suggestion'");
    target.rv_input_suggestion = finder.castView(view, R.id.nc, "field 'rv_input_suggestion'");
  }

  @Override
  public void unbind(T target) {
    target.rv_input_suggestion = null;
  }
}
