/*
 * Binds SearchActivity's seven view fields from a ButterKnife Finder over a source, wires three of
 * them to the activity's onClickView, and unbind sets the same seven fields back to null. bind has
 * to run before the activity reads any of these fields. Every lookup uses findRequiredView, so a
 * missing view makes bind fail rather than leave a null field. Each click listener is a
 * DebouncingOnClickListener that passes the clicked view to target.onClickView, which switches on
 * the view's id.
 */
package com.miterix.browser.activity.search;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;
import com.miterix.browser.view.input.InputHelperView;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The view local is reused for the three views that need both a field and a click listener, so
    // the same found view is cast and then wired.
    View view;
    view = finder.findRequiredView(source, R.id.ho, "field 'iv_input_search' and method 'onClickView'");
    target.iv_input_search = finder.castView(view, R.id.ho, "field 'iv_input_search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.input_content_view = (View) finder.findRequiredView(source, R.id.ft, "field 'input_content_view'");
    target.et_search = finder.castView((View) finder.findRequiredView(source, R.id.d9, "field 'et_search'"), R.id.d9, "field 'et_search'");
    target.input_helper_view = finder.castView((View) finder.findRequiredView(source, R.id.g5, "field 'input_helper_view'"), R.id.g5, "field 'input_helper_view'");
    view = finder.findRequiredView(source, R.id.hk, "field 'iv_input_clear' and method 'onClickView'");
    // iv_input_clear is declared as a plain View in the activity, so it is stored without a cast.
    target.iv_input_clear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.iv_search_engine = finder.castView((View) finder.findRequiredView(source, R.id.i5, "field 'iv_search_engine'"), R.id.i5, "field 'iv_search_engine'");
    view = finder.findRequiredView(source, R.id.mw, "field 'rl_search_engine' and method 'onClickView'");
    target.rl_search_engine = finder.castView(view, R.id.mw, "field 'rl_search_engine'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared here; the click listeners set in bind stay attached to
    // the views themselves.
    target.iv_input_search = null;
    target.input_content_view = null;
    target.et_search = null;
    target.input_helper_view = null;
    target.iv_input_clear = null;
    target.iv_search_engine = null;
    target.rl_search_engine = null;
  }
}
