/*
 * Connects the activity's annotated view fields to the views of its inflated layout. bind looks up
 * each id through the Finder and casts the result to the declared type of the matching field. A
 * required lookup throws when the view is absent, and the quoted field description appears in that
 * error. unbind clears the same eight fields.
 */
package com.miterix.browser.activity.download;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class DownloadListFileActivity$$ViewBinder<T extends com.miterix.browser.activity.download.DownloadListFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: find the view by id, then cast it. The description string is
    // used only in error messages.
    view = finder.findRequiredView(source, R.id.t4, "field 'tv_download_title'");
    target.tv_download_title = finder.castView(view, R.id.t4, "field 'tv_download_title'");
    view = finder.findRequiredView(source, R.id.kl, "field 'lv_download_list'");
    target.lv_download_list = finder.castView(view, R.id.kl, "field 'lv_download_list'");
    view = finder.findRequiredView(source, R.id.ks, "field 'ly_download_bottom_bar'");
    target.ly_download_bottom_bar = finder.castView(view, R.id.ks, "field 'ly_download_bottom_bar'");
    view = finder.findRequiredView(source, R.id.rn, "field 'tv_delete_cancel'");
    target.tv_delete_cancel = finder.castView(view, R.id.rn, "field 'tv_delete_cancel'");
    view = finder.findRequiredView(source, R.id.ro, "field 'tv_delete_confirm'");
    target.tv_delete_confirm = finder.castView(view, R.id.ro, "field 'tv_delete_confirm'");
    view = finder.findRequiredView(source, R.id.tv, "field 'v_download_empty'");
    // No cast is made here because v_download_empty is declared as a plain View.
    target.v_download_empty = view;
    view = finder.findRequiredView(source, R.id.gq, "field 'iv_tool_bar_left'");
    target.iv_tool_bar_left = finder.castView(view, R.id.gq, "field 'iv_tool_bar_left'");
    view = finder.findRequiredView(source, R.id.i4, "field 'iv_tool_bar_right'");
    target.iv_tool_bar_right = finder.castView(view, R.id.i4, "field 'iv_tool_bar_right'");
  }

  @Override public void unbind(T target) {
    // Nulling every field means the activity no longer holds references to the views after unbind.
    target.tv_download_title = null;
    target.lv_download_list = null;
    target.ly_download_bottom_bar = null;
    target.tv_delete_cancel = null;
    target.tv_delete_confirm = null;
    target.v_download_empty = null;
    target.iv_tool_bar_left = null;
    target.iv_tool_bar_right = null;
  }
}
