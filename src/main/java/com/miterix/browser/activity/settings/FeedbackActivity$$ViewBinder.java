/*
 * Binds the feedback screen's title, two text inputs, five star images and submit button into
 * FeedbackActivity's fields. Clicks on the submit button and the back icon go to onItemClick,
 * which branches on the view id. The star images get no listener here, because FeedbackActivity
 * attaches its own in initView. unbind clears the nine fields set in bind.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if an id is missing from the inflated layout, binding fails with an
    // exception naming the quoted field.
    view = finder.findRequiredView(source, R.id.t4, "field 'tv_title_settings'");
    target.tv_title_settings = finder.castView(view, R.id.t4, "field 'tv_title_settings'");
    view = finder.findRequiredView(source, R.id.d3, "field 'et_feedback_content'");
    target.et_feedback_content = finder.castView(view, R.id.d3, "field 'et_feedback_content'");
    view = finder.findRequiredView(source, R.id.d4, "field 'et_feedback_email'");
    target.et_feedback_email = finder.castView(view, R.id.d4, "field 'et_feedback_email'");
    view = finder.findRequiredView(source, R.id.h8, "field 'iv_feedback_star_1'");
    target.iv_feedback_star_1 = finder.castView(view, R.id.h8, "field 'iv_feedback_star_1'");
    view = finder.findRequiredView(source, R.id.h9, "field 'iv_feedback_star_2'");
    target.iv_feedback_star_2 = finder.castView(view, R.id.h9, "field 'iv_feedback_star_2'");
    view = finder.findRequiredView(source, R.id.h_, "field 'iv_feedback_star_3'");
    target.iv_feedback_star_3 = finder.castView(view, R.id.h_, "field 'iv_feedback_star_3'");
    view = finder.findRequiredView(source, R.id.ha, "field 'iv_feedback_star_4'");
    target.iv_feedback_star_4 = finder.castView(view, R.id.ha, "field 'iv_feedback_star_4'");
    view = finder.findRequiredView(source, R.id.hb, "field 'iv_feedback_star_5'");
    target.iv_feedback_star_5 = finder.castView(view, R.id.hb, "field 'iv_feedback_star_5'");
    view = finder.findRequiredView(source, R.id.s2, "field 'tv_feedback_btn' and method 'onItemClick'");
    target.tv_feedback_btn = finder.castView(view, R.id.s2, "field 'tv_feedback_btn'");
    // Debouncing keeps a fast double tap on submit from reaching onItemClick twice before the
    // first click is handled; the activity's submitted flag guards later taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The back icon is bound for its click only, so it has no field and nothing to clear in
    // unbind.
    view = finder.findRequiredView(source, R.id.gq, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  /**
   * Only the field references are released; the listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.tv_title_settings = null;
    target.et_feedback_content = null;
    target.et_feedback_email = null;
    target.iv_feedback_star_1 = null;
    target.iv_feedback_star_2 = null;
    target.iv_feedback_star_3 = null;
    target.iv_feedback_star_4 = null;
    target.iv_feedback_star_5 = null;
    target.tv_feedback_btn = null;
  }
}
