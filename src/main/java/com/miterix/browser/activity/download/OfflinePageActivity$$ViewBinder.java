/*
 * Connects OfflinePageActivity's six annotated view fields to the views of its layout through
 * ButterKnife. bind looks up each id in the given source, casts the view to the field's type and
 * stores it. unbind nulls the same fields so the views can be released.
 */
package com.miterix.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class OfflinePageActivity$$ViewBinder<T extends com.miterix.browser.activity.download.OfflinePageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so binding fails with the quoted field description if an id is
   * missing from the source or a view has the wrong type. The empty-view field takes the plain
   * View without a cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.t4, "field 'tv_download_title'");
    target.tv_download_title = finder.castView(view, R.id.t4, "field 'tv_download_title'");
    view = finder.findRequiredView(source, R.id.kl, "field 'lv_download_list'");
    target.lv_download_list = finder.castView(view, R.id.kl, "field 'lv_download_list'");
    view = finder.findRequiredView(source, R.id.tv, "field 'v_download_empty'");
    target.v_download_empty = view;
    view = finder.findRequiredView(source, R.id.ks, "field 'ly_download_bottom_bar'");
    target.ly_download_bottom_bar = finder.castView(view, R.id.ks, "field 'ly_download_bottom_bar'");
    view = finder.findRequiredView(source, R.id.rn, "field 'tv_delete_cancel'");
    target.tv_delete_cancel = finder.castView(view, R.id.rn, "field 'tv_delete_cancel'");
    view = finder.findRequiredView(source, R.id.ro, "field 'tv_delete_confirm'");
    target.tv_delete_confirm = finder.castView(view, R.id.ro, "field 'tv_delete_confirm'");
  }

  @Override public void unbind(T target) {
    target.tv_download_title = null;
    target.lv_download_list = null;
    target.v_download_empty = null;
    target.ly_download_bottom_bar = null;
    target.tv_delete_cancel = null;
    target.tv_delete_confirm = null;
  }
}
