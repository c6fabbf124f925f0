/*
 * Binds the six views of one DownloadHolder row from the row view passed as source, in the same
 * way the activity binder does. Each lookup is required, and each result is cast to the type of
 * its field. The DownloadHolder constructor calls ButterKnife.bind on every new row, so these
 * fields are set before any adapter code reads them.
 */
package com.miterix.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class DownloadListFileActivity$DownloadHolder$$ViewBinder<T extends com.miterix.browser.activity.download.DownloadListFileActivity.DownloadHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run against source, which is the inflated row, so ids only need to be unique within
    // one row layout.
    view = finder.findRequiredView(source, R.id.k9, "field 'll_download_list'");
    target.ll_download_list = finder.castView(view, R.id.k9, "field 'll_download_list'");
    view = finder.findRequiredView(source, R.id.h2, "field 'iv_download_list_item'");
    target.iv_download_list_item = finder.castView(view, R.id.h2, "field 'iv_download_list_item'");
    view = finder.findRequiredView(source, R.id.ru, "field 'tv_download_bytes'");
    target.tv_download_bytes = finder.castView(view, R.id.ru, "field 'tv_download_bytes'");
    view = finder.findRequiredView(source, R.id.rv, "field 'tv_download_file'");
    target.tv_download_file = finder.castView(view, R.id.rv, "field 'tv_download_file'");
    view = finder.findRequiredView(source, R.id.h3, "field 'iv_download_type'");
    target.iv_download_type = finder.castView(view, R.id.h3, "field 'iv_download_type'");
    view = finder.findRequiredView(source, R.id.s1, "field 'tv_download_video_time'");
    target.tv_download_video_time = finder.castView(view, R.id.s1, "field 'tv_download_video_time'");
  }

  /**
   * unbind resets all six fields to null, so the holder stops referencing the views of the row.
   */
  @Override public void unbind(T target) {
    target.ll_download_list = null;
    target.iv_download_list_item = null;
    target.tv_download_bytes = null;
    target.tv_download_file = null;
    target.iv_download_type = null;
    target.tv_download_video_time = null;
  }
}
