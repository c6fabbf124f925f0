/*
 * Butter Knife binder for MainFragment. bind looks up four views in the source by ID and assigns
 * them straight into the target's package-visible fields. It also puts a debounced click listener
 * on the input view that forwards to target.onClick. unbind nulls the same four fields.
 */
package com.miterix.browser.activity.home;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the ID is absent, and uses the description string in the error
    // message.
    view = finder.findRequiredView(source, R.id.tv_home_input, "field 'tv_home_input' and method 'onClick'");
    target.tv_home_input = finder.castView(view, R.id.tv_home_input, "field 'tv_home_input'");
    // The debouncing listener drops a click that arrives right after another, so the search screen
    // is not opened twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.hj, "field 'iv_home_title'");
    target.iv_home_title = finder.castView(view, R.id.hj, "field 'iv_home_title'");
    view = finder.findRequiredView(source, R.id.ec, "field 'mDialShortcutView'");
    target.mDialShortcutView = finder.castView(view, R.id.ec, "field 'mDialShortcutView'");
    view = finder.findRequiredView(source, R.id.kb, "field 'll_home'");
    target.ll_home = finder.castView(view, R.id.kb, "field 'll_home'");
  }

  @Override
  public void unbind(T target) {
    // Clears the references so the fragment does not keep the destroyed view hierarchy alive.
    target.tv_home_input = null;
    target.iv_home_title = null;
    target.mDialShortcutView = null;
    target.ll_home = null;
  }
}
