/*
 * Binds AdBlockListActivity's title bar, list, tools bar and delete label, and sends clicks on the
 * delete label and one more view to the target's onClick. The second clickable view gets a
 * listener but no field, so unbind clears only the four stored fields.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class AdBlockListActivity$$ViewBinder<T extends AdBlockListActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.cv_header_view = finder.castView((View) finder.findRequiredView(source, R.id.q4, "field 'cv_header_view'"), R.id.q4, "field 'cv_header_view'");
    target.rv_ad_block_list = finder.castView((View) finder.findRequiredView(source, R.id.n6, "field 'rv_ad_block_list'"), R.id.n6, "field 'rv_ad_block_list'");
    target.ll_ad_block_tools = finder.castView((View) finder.findRequiredView(source, R.id.k0, "field 'll_ad_block_tools'"), R.id.k0, "field 'll_ad_block_tools'");
    view = finder.findRequiredView(source, R.id.r4, "field 'tv_ad_delete' and method 'onClick'");
    target.tv_ad_delete = finder.castView(view, R.id.r4, "field 'tv_ad_delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is looked up only to attach the click listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.r3, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.cv_header_view = null;
    target.rv_ad_block_list = null;
    target.ll_ad_block_tools = null;
    target.tv_ad_delete = null;
  }
}
