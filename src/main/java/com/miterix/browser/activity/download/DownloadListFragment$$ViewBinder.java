/*
 * Looks up the fragment's five views by resource id in the given source and stores each in the
 * matching fragment field. All but the empty-state view are cast to their field's declared type.
 * unbind nulls the same five fields, so the fragment stops holding the views.
 */
package com.miterix.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class DownloadListFragment$$ViewBinder<T extends com.miterix.browser.activity.download.DownloadListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the description findRequiredView uses in its error when the id is
    // absent from the source, so a layout without R.id.kl fails here.
    view = finder.findRequiredView(source, R.id.kl, "field 'lv_download_list'");
    target.lv_download_list = finder.castView(view, R.id.kl, "field 'lv_download_list'");
    view = finder.findRequiredView(source, R.id.ks, "field 'ly_download_bottom_bar'");
    target.ly_download_bottom_bar = finder.castView(view, R.id.ks, "field 'ly_download_bottom_bar'");
    view = finder.findRequiredView(source, R.id.rn, "field 'tv_delete_cancel'");
    target.tv_delete_cancel = finder.castView(view, R.id.rn, "field 'tv_delete_cancel'");
    view = finder.findRequiredView(source, R.id.ro, "field 'tv_delete_confirm'");
    target.tv_delete_confirm = finder.castView(view, R.id.ro, "field 'tv_delete_confirm'");
    // v_download_empty is declared as a plain View, so the found view is stored without a cast.
    view = finder.findRequiredView(source, R.id.tv, "field 'v_download_empty'");
    target.v_download_empty = view;
  }

  @Override
  public void unbind(T target) {
    target.lv_download_list = null;
    target.ly_download_bottom_bar = null;
    target.tv_delete_cancel = null;
    target.tv_delete_confirm = null;
    target.v_download_empty = null;
  }
}
