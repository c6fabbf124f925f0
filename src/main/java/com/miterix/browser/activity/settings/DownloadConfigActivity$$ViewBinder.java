/*
 * Binds the download settings screen's views into DownloadConfigActivity's fields. Clicks on the
 * path row, the task-count row and the back icon all go to the activity's single onClick, which
 * tells them apart by view id. Every lookup is required, so bind can only run once the layout is
 * inflated, and unbind clears the same four fields.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class DownloadConfigActivity$$ViewBinder<T extends DownloadConfigActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from the
    // layout, so a layout edit that drops one of these views fails at binding instead of leaving a
    // null field.
    view = finder.findRequiredView(source, R.id.t4, "field 'tv_title_settings'");
    target.tv_title_settings = finder.castView(view, R.id.t4, "field 'tv_title_settings'");
    view = finder.findRequiredView(source, R.id.gc, "field 'item_settings_view_download_path' and method 'onClick'");
    target.item_settings_view_download_path = finder.castView(view, R.id.gc, "field 'item_settings_view_download_path'");
    // DebouncingOnClickListener drops repeat clicks that arrive before the first one is handled,
    // so a double tap opens one picker or dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gd, "field 'item_settings_view_download_task_num' and method 'onClick'");
    target.item_settings_view_download_task_num = finder.castView(view, R.id.gd, "field 'item_settings_view_download_task_num'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gq, "field 'iv_back_settings' and method 'onClick'");
    target.iv_back_settings = finder.castView(view, R.id.gq, "field 'iv_back_settings'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to the
   * views.
   */
  @Override public void unbind(T target) {
    target.tv_title_settings = null;
    target.item_settings_view_download_path = null;
    target.item_settings_view_download_task_num = null;
    target.iv_back_settings = null;
  }
}
