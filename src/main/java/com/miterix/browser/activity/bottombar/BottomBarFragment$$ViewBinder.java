/*
 * Copies views out of an inflated bottom-bar layout into the fields of a BottomBarFragment,
 * looking each one up by resource id in bind and clearing the same fields in unbind. The five
 * button containers also get click listeners that all forward to the fragment's single onClick,
 * which tells them apart by view id. bind must run before the fragment touches any of these
 * fields, and after unbind every field is null again.
 */
package com.miterix.browser.activity.bottombar;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class BottomBarFragment$$ViewBinder<T extends com.miterix.browser.activity.bottombar.BottomBarFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception when no view with that id exists under source, and
    // the quoted text names the field in that error. castView then converts the view to the
    // field's declared type.
    view = finder.findRequiredView(source, R.id.di, "field 'fy_bottom_bar'");
    target.fy_bottom_bar = finder.castView(view, R.id.di, "field 'fy_bottom_bar'");
    view = finder.findRequiredView(source, R.id.l2, "field 'menubar_back' and method 'onClick'");
    target.menubar_back = finder.castView(view, R.id.l2, "field 'menubar_back'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks on any of its listeners until
    // it re-enables itself on a later main-thread turn, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.l3, "field 'menubar_forward' and method 'onClick'");
    target.menubar_forward = finder.castView(view, R.id.l3, "field 'menubar_forward'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.l6, "field 'menubar_tab' and method 'onClick'");
    target.menubar_tab = finder.castView(view, R.id.l6, "field 'menubar_tab'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.l5, "field 'menubar_menu' and method 'onClick'");
    target.menubar_menu = finder.castView(view, R.id.l5, "field 'menubar_menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.l4, "field 'menubar_home' and method 'onClick'");
    target.menubar_home = finder.castView(view, R.id.l4, "field 'menubar_home'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hr, "field 'iv_menubar_back'");
    target.iv_menubar_back = finder.castView(view, R.id.hr, "field 'iv_menubar_back'");
    view = finder.findRequiredView(source, R.id.hs, "field 'iv_menubar_forward'");
    target.iv_menubar_forward = finder.castView(view, R.id.hs, "field 'iv_menubar_forward'");
    view = finder.findRequiredView(source, R.id.gu, "field 'iv_bottom_bar_tab'");
    target.iv_bottom_bar_tab = finder.castView(view, R.id.gu, "field 'iv_bottom_bar_tab'");
    view = finder.findRequiredView(source, R.id.rc, "field 'tv_bottom_bar_tab'");
    target.tv_bottom_bar_tab = finder.castView(view, R.id.rc, "field 'tv_bottom_bar_tab'");
    view = finder.findRequiredView(source, R.id.hu, "field 'iv_menubar_menu'");
    target.iv_menubar_menu = finder.castView(view, R.id.hu, "field 'iv_menubar_menu'");
    view = finder.findRequiredView(source, R.id.ht, "field 'iv_menubar_home'");
    target.iv_menubar_home = finder.castView(view, R.id.ht, "field 'iv_menubar_home'");
    // The red point and the divider line are declared as plain View fields, so the found view is
    // assigned without a cast.
    view = finder.findRequiredView(source, R.id.ts, "field 'v_bottom_bar_menu_red_point'");
    target.v_bottom_bar_menu_red_point = view;
    view = finder.findRequiredView(source, R.id.ut, "field 'view_menubar_line'");
    target.view_menubar_line = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing every field stops the fragment from holding the old view tree; the click listeners
    // set in bind stay attached to those views.
    target.fy_bottom_bar = null;
    target.menubar_back = null;
    target.menubar_forward = null;
    target.menubar_tab = null;
    target.menubar_menu = null;
    target.menubar_home = null;
    target.iv_menubar_back = null;
    target.iv_menubar_forward = null;
    target.iv_bottom_bar_tab = null;
    target.tv_bottom_bar_tab = null;
    target.iv_menubar_menu = null;
    target.iv_menubar_home = null;
    target.v_bottom_bar_menu_red_point = null;
    target.view_menubar_line = null;
  }
}
