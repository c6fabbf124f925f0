/*
 * Fills the five view fields of an offline-page row holder from a row view through ButterKnife,
 * and clears them again in unbind. The holder's constructor calls ButterKnife.bind, which reaches
 * this binder.
 */
package com.miterix.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class OfflinePageActivity$OfflinePageAdapter$OfflinePageViewHolder$$ViewBinder<T extends com.miterix.browser.activity.download.OfflinePageActivity.OfflinePageAdapter.OfflinePageViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required, so a row layout that lacks one of these ids, or holds a view of
   * another type, stops binding with an error naming the field. The calls run in field order, and
   * the first failure ends the rest.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hz, "field 'iv_offlinepage_icon'");
    target.iv_offlinepage_icon = finder.castView(view, R.id.hz, "field 'iv_offlinepage_icon'");
    view = finder.findRequiredView(source, R.id.sn, "field 'tv_offlinepage_title'");
    target.tv_offlinepage_title = finder.castView(view, R.id.sn, "field 'tv_offlinepage_title'");
    view = finder.findRequiredView(source, R.id.sm, "field 'tv_offlinepage_size'");
    target.tv_offlinepage_size = finder.castView(view, R.id.sm, "field 'tv_offlinepage_size'");
    view = finder.findRequiredView(source, R.id.kf, "field 'll_offline_list'");
    target.ll_offline_list = finder.castView(view, R.id.kf, "field 'll_offline_list'");
    view = finder.findRequiredView(source, R.id.hy, "field 'iv_offline_list_item'");
    target.iv_offline_list_item = finder.castView(view, R.id.hy, "field 'iv_offline_list_item'");
  }

  @Override public void unbind(T target) {
    target.iv_offlinepage_icon = null;
    target.tv_offlinepage_title = null;
    target.tv_offlinepage_size = null;
    target.ll_offline_list = null;
    target.iv_offline_list_item = null;
  }
}
