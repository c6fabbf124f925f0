/*
 * Fills the nine row views of one download list item into a DownloadHolder, and unbind clears all
 * nine. bind finds each view by resource id in the row and casts it to the holder field's declared
 * type, so every row layout must contain all nine ids. DownloadHolder's constructor runs this
 * binding through ButterKnife.bind before it sets the starting translation of ll_download_list,
 * which is why that field is already set when the constructor reads it.
 */
package com.miterix.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class DownloadListFragment$DownloadHolder$$ViewBinder<T extends com.miterix.browser.activity.download.DownloadListFragment.DownloadHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.k9, "field 'll_download_list'");
    target.ll_download_list = finder.castView(view, R.id.k9, "field 'll_download_list'");
    view = finder.findRequiredView(source, R.id.h2, "field 'iv_download_list_item'");
    target.iv_download_list_item = finder.castView(view, R.id.h2, "field 'iv_download_list_item'");
    view = finder.findRequiredView(source, R.id.k8, "field 'll_download_click'");
    target.ll_download_click = finder.castView(view, R.id.k8, "field 'll_download_click'");
    view = finder.findRequiredView(source, R.id.m3, "field 'pb_download'");
    target.pb_download = finder.castView(view, R.id.m3, "field 'pb_download'");
    view = finder.findRequiredView(source, R.id.ru, "field 'tv_download_bytes'");
    target.tv_download_bytes = finder.castView(view, R.id.ru, "field 'tv_download_bytes'");
    view = finder.findRequiredView(source, R.id.s0, "field 'tv_download_progress'");
    // The cast targets DownloadSpeedTextView because bindItem calls setDownloadBean on this field,
    // which a plain TextView lacks.
    target.tv_download_progress = finder.castView(view, R.id.s0, "field 'tv_download_progress'");
    view = finder.findRequiredView(source, R.id.rv, "field 'tv_download_file'");
    target.tv_download_file = finder.castView(view, R.id.rv, "field 'tv_download_file'");
    view = finder.findRequiredView(source, R.id.h3, "field 'iv_download_type'");
    target.iv_download_type = finder.castView(view, R.id.h3, "field 'iv_download_type'");
    view = finder.findRequiredView(source, R.id.gz, "field 'iv_download_btn'");
    // iv_download_btn takes the start, pause or reload image in bindItem, and getView hides it in
    // edit mode.
    target.iv_download_btn = finder.castView(view, R.id.gz, "field 'iv_download_btn'");
  }

  @Override
  public void unbind(T target) {
    target.ll_download_list = null;
    target.iv_download_list_item = null;
    target.ll_download_click = null;
    target.pb_download = null;
    target.tv_download_bytes = null;
    target.tv_download_progress = null;
    target.tv_download_file = null;
    target.iv_download_type = null;
    // After this the holder's fields are all null, so bindItem must not be run on an unbound
    // holder.
    target.iv_download_btn = null;
  }
}
