/*
 * Binds AdBlockActivity's view fields to the views found by id in the source and sends clicks on
 * four of them to the target's onClick. Each required view is looked up, cast to its field's type
 * and stored on the target. Clickable views then get their listener. unbind sets all five fields
 * back to null so the target no longer holds the views.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class AdBlockActivity$$ViewBinder<T extends AdBlockActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and the method, and Butter Knife puts it in the error
    // it raises when no view has this id.
    view = finder.findRequiredView(source, R.id.ot, "field 'siv_ad_block_switch' and method 'onClick'");
    target.siv_ad_block_switch = finder.castView(view, R.id.ot, "field 'siv_ad_block_switch'");
    // A debouncing listener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ov, "field 'siv_block_tips_switch' and method 'onClick'");
    target.siv_block_tips_switch = finder.castView(view, R.id.ov, "field 'siv_block_tips_switch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.a5, "field 'ad_block_list' and method 'onClick'");
    target.ad_block_list = finder.castView(view, R.id.a5, "field 'ad_block_list'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_ad_block_count is only stored and gets no click listener.
    target.tv_ad_block_count = finder.castView((View) finder.findRequiredView(source, R.id.r0, "field 'tv_ad_block_count'"), R.id.r0, "field 'tv_ad_block_count'");
    view = finder.findRequiredView(source, R.id.rf, "field 'tv_clear_ad_block' and method 'onClick'");
    target.tv_clear_ad_block = finder.castView(view, R.id.rf, "field 'tv_clear_ad_block'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the same five fields that bind set.
   */
  @Override public void unbind(T target) {
    target.siv_ad_block_switch = null;
    target.siv_block_tips_switch = null;
    target.ad_block_list = null;
    target.tv_ad_block_count = null;
    target.tv_clear_ad_block = null;
  }
}
