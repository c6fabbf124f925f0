/*
 * Binds TabFragment's views through ButterKnife. bind looks up each required view by id in the
 * source and stores it in the matching package-visible field. Six of these views also get a
 * DebouncingOnClickListener that forwards to target.OnClick. unbind nulls the same fields, and
 * TabFragment relies on this by testing rl_tab_root for null to tell whether the switcher layout
 * has been inflated and bound.
 */
package com.miterix.browser.activity.tab;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class TabFragment$$ViewBinder<T extends TabFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is missing from source, and
    // the description string names the field in that error.
    view = finder.findRequiredView(source, R.id.jp, "field 'layout_tab_list'");
    target.layout_tab_list = finder.castView(view, R.id.jp, "field 'layout_tab_list'");
    view = finder.findRequiredView(source, R.id.ni, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.ni, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.nh, "field 'rvp_indicator'");
    target.rvp_indicator = finder.castView(view, R.id.nh, "field 'rvp_indicator'");
    view = finder.findRequiredView(source, R.id.mo, "field 'recycler_grid_view'");
    target.recycler_grid_view = finder.castView(view, R.id.mo, "field 'recycler_grid_view'");
    // Clickable views get a debouncing listener, which drops a further click until the main looper
    // re-enables it. All of them route to the single OnClick, which tells them apart by comparing
    // v with these fields.
    view = finder.findRequiredView(source, R.id.my, "field 'rlTabCancle' and method 'OnClick'");
    target.rlTabCancle = finder.castView(view, R.id.my, "field 'rlTabCancle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mx, "field 'rlTabAdd' and method 'OnClick'");
    target.rlTabAdd = finder.castView(view, R.id.mx, "field 'rlTabAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.mz, "field 'delTabButton' and method 'OnClick'");
    target.delTabButton = finder.castView(view, R.id.mz, "field 'delTabButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.n1, "field 'rl_tab_root'");
    target.rl_tab_root = finder.castView(view, R.id.n1, "field 'rl_tab_root'");
    view = finder.findRequiredView(source, R.id.iu, "field 'iv_tab_list_form' and method 'OnClick'");
    target.iv_tab_list_form = finder.castView(view, R.id.iu, "field 'iv_tab_list_form'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ir, "field 'iv_tab_grid_form' and method 'OnClick'");
    target.iv_tab_grid_form = finder.castView(view, R.id.ir, "field 'iv_tab_grid_form'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // iv_tab_add and iv_tab_incognito are bound only so onNightMode can swap their images; clicks
    // go through the layouts mx and n0 instead.
    view = finder.findRequiredView(source, R.id.in, "field 'iv_tab_add'");
    target.iv_tab_add = finder.castView(view, R.id.in, "field 'iv_tab_add'");
    view = finder.findRequiredView(source, R.id.is, "field 'iv_tab_incognito'");
    target.iv_tab_incognito = finder.castView(view, R.id.is, "field 'iv_tab_incognito'");
    view = finder.findRequiredView(source, R.id.n0, "field 'rl_tab_incognito' and method 'OnClick'");
    target.rl_tab_incognito = finder.castView(view, R.id.n0, "field 'rl_tab_incognito'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
    // The gap views are kept as plain View fields, so no castView is needed; ConfigChangeRunnable
    // replaces their layout params.
    view = finder.findRequiredView(source, R.id.uq, "field 'view_left_gap'");
    target.view_left_gap = view;
    view = finder.findRequiredView(source, R.id.uv, "field 'view_right_gap'");
    target.view_right_gap = view;
  }

  /**
   * Nulls every field set by bind; the click listeners installed on the views themselves are not
   * removed here.
   */
  @Override public void unbind(T target) {
    target.layout_tab_list = null;
    target.mRecyclerView = null;
    target.rvp_indicator = null;
    target.recycler_grid_view = null;
    target.rlTabCancle = null;
    target.rlTabAdd = null;
    target.delTabButton = null;
    target.rl_tab_root = null;
    target.iv_tab_list_form = null;
    target.iv_tab_grid_form = null;
    target.iv_tab_add = null;
    target.iv_tab_incognito = null;
    target.rl_tab_incognito = null;
    target.view_left_gap = null;
    target.view_right_gap = null;
  }
}
