/*
 * Wires the privacy-policy screen's views for ButterKnife. bind finds each required view by id in
 * the source, casts it to the field's type and assigns it straight to the activity's
 * package-visible fields. It then puts a debounced click listener on the retry view that forwards
 * to the activity's onClick, and unbind clears the four view fields.
 */
package com.miterix.browser.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;
import com.miterix.browser.view.WebViewProgressBar;

public class PrivacyPolicyDetailActivity$$ViewBinder<T extends PrivacyPolicyDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView throws, naming the field in its message, when an id is missing, so a layout
    // lacking any of these views fails here rather than later.
    View view;
    view = finder.findRequiredView(source, R.id.m4, "field 'pb_progress'");
    target.pb_progress = (WebViewProgressBar) finder.castView(view, R.id.m4, "field 'pb_progress'");
    view = finder.findRequiredView(source, R.id.v9, "field 'wv_web'");
    target.wv_web = (WebView) finder.castView(view, R.id.v9, "field 'wv_web'");
    view = finder.findRequiredView(source, R.id.pw, "field 'swiperefreshLayout'");
    target.swiperefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.pw, "field 'swiperefreshLayout'");
    view = finder.findRequiredView(source, R.id.tw, "field 'v_error'");
    target.v_error = view;
    view = finder.findRequiredView(source, R.id.cz, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.pb_progress = null;
    target.wv_web = null;
    target.swiperefreshLayout = null;
    target.v_error = null;
  }
}
