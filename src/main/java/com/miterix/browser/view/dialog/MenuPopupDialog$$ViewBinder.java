/*
 * Connects a MenuPopupDialog to its layout through ButterKnife. bind looks up each required view
 * in the source and stores three of them in the dialog's gv_table, ly_dialog_container and
 * v_red_point fields. It also routes clicks on four further views to the dialog's onClick through
 * debouncing listeners, matching the ids MenuPopupDialog declares with @Bind and @OnClick. unbind
 * clears only the three fields; the click listeners stay on their views.
 */
package com.miterix.browser.view.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class MenuPopupDialog$$ViewBinder<T extends MenuPopupDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and names the quoted field or
    // method in its message.
    view = finder.findRequiredView(source, R.id.el, "field 'gv_table'");
    target.gv_table = finder.castView(view, R.id.el, "field 'gv_table'");
    view = finder.findRequiredView(source, R.id.kr, "field 'ly_dialog_container'");
    target.ly_dialog_container = finder.castView(view, R.id.kr, "field 'ly_dialog_container'");
    view = finder.findRequiredView(source, R.id.tz, "field 'v_red_point'");
    target.v_red_point = view;
    view = finder.findRequiredView(source, R.id.du, "method 'onClick'");
    // DebouncingOnClickListener filters rapid repeated clicks before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dj, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dl, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.gv_table = null;
    target.ly_dialog_container = null;
    target.v_red_point = null;
  }
}
