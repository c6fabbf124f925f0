/*
 * Finds the date header's single text view by resource id and stores it in HeaderHolder.tv_date,
 * which getHeaderView fills with the downloading label or a creation date; unbind clears it.
 */
package com.miterix.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class DownloadListFragment$HeaderHolder$$ViewBinder<T extends com.miterix.browser.activity.download.DownloadListFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rm, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.rm, "field 'tv_date'");
  }

  @Override
  public void unbind(T target) {
    target.tv_date = null;
  }
}
