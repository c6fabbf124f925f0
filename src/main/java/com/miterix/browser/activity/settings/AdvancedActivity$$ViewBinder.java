/*
 * Binds the advanced-settings views into an AdvancedActivity instance. bind looks up each required
 * view by resource id in the source and casts it into the matching target field. For the four
 * settings rows it also attaches a click listener that forwards to the activity's onItemClick.
 * unbind nulls the same eight fields, so the activity keeps no reference to the views afterwards.
 * bind has to run before the activity reads any of these fields.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class AdvancedActivity$$ViewBinder<T extends com.miterix.browser.activity.settings.AdvancedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is missing from the layout, so
    // binding stops here instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.gg, "field 'item_settings_view_slide_enable' and method 'onItemClick'");
    target.item_settings_view_slide_enable = finder.castView(view, R.id.gg, "field 'item_settings_view_slide_enable'");
    // Butter Knife's DebouncingOnClickListener ignores a second click that arrives before the
    // first has finished dispatching, so a quick double tap toggles a setting once rather than
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gh, "field 'item_settings_view_youtube_plugin' and method 'onItemClick'");
    target.item_settings_view_youtube_plugin = finder.castView(view, R.id.gh, "field 'item_settings_view_youtube_plugin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.gf, "field 'item_settings_view_recovery_history' and method 'onItemClick'");
    target.item_settings_view_recovery_history = finder.castView(view, R.id.gf, "field 'item_settings_view_recovery_history'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ge, "field 'item_settings_view_exit_clear_history' and method 'onItemClick'");
    target.item_settings_view_exit_clear_history = finder.castView(view, R.id.ge, "field 'item_settings_view_exit_clear_history'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The next four views are only bound as fields; the back icon gets its click handler later, in
    // the activity's initView.
    view = finder.findRequiredView(source, R.id.kh, "field 'll_settings'");
    target.ll_settings = finder.castView(view, R.id.kh, "field 'll_settings'");
    view = finder.findRequiredView(source, R.id.gq, "field 'iv_back_settings'");
    target.iv_back_settings = finder.castView(view, R.id.gq, "field 'iv_back_settings'");
    view = finder.findRequiredView(source, R.id.t4, "field 'tv_title_settings'");
    target.tv_title_settings = finder.castView(view, R.id.t4, "field 'tv_title_settings'");
    view = finder.findRequiredView(source, R.id.kj, "field 'll_settings_item_child'");
    target.ll_settings_item_child = finder.castView(view, R.id.kj, "field 'll_settings_item_child'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here, all eight of them, in the same set.
    target.item_settings_view_slide_enable = null;
    target.item_settings_view_youtube_plugin = null;
    target.item_settings_view_recovery_history = null;
    target.item_settings_view_exit_clear_history = null;
    target.ll_settings = null;
    target.iv_back_settings = null;
    target.tv_title_settings = null;
    target.ll_settings_item_child = null;
  }
}
