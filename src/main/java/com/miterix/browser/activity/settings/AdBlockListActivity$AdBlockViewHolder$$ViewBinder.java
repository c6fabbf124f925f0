/*
 * Binds the six row views of an AdBlockListActivity.AdBlockViewHolder from the row's item view.
 * Five are cast to their field types, and the divider stays a plain View, so it needs no cast. No
 * click listeners are set here; unbind sets all six fields back to null.
 */
package com.miterix.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class AdBlockListActivity$AdBlockViewHolder$$ViewBinder<T extends AdBlockListActivity.AdBlockViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.iv_ad_block_selector = finder.castView((View) finder.findRequiredView(source, R.id.gk, "field 'iv_ad_block_selector'"), R.id.gk, "field 'iv_ad_block_selector'");
    target.iv_ad_block_item_icon = finder.castView((View) finder.findRequiredView(source, R.id.gj, "field 'iv_ad_block_item_icon'"), R.id.gj, "field 'iv_ad_block_item_icon'");
    target.tv_ad_block_item_hostname = finder.castView((View) finder.findRequiredView(source, R.id.r1, "field 'tv_ad_block_item_hostname'"), R.id.r1, "field 'tv_ad_block_item_hostname'");
    target.tv_ad_block_item_info = finder.castView((View) finder.findRequiredView(source, R.id.r2, "field 'tv_ad_block_item_info'"), R.id.r2, "field 'tv_ad_block_item_info'");
    target.ll_ad_block_content = finder.castView((View) finder.findRequiredView(source, R.id.jz, "field 'll_ad_block_content'"), R.id.jz, "field 'll_ad_block_content'");
    target.v_ad_item_line = (View) finder.findRequiredView(source, R.id.tp, "field 'v_ad_item_line'");
  }

  @Override public void unbind(T target) {
    target.iv_ad_block_selector = null;
    target.iv_ad_block_item_icon = null;
    target.tv_ad_block_item_hostname = null;
    target.tv_ad_block_item_info = null;
    target.ll_ad_block_content = null;
    target.v_ad_item_line = null;
  }
}
