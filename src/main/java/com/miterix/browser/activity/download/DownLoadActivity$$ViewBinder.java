/*
 * Connects DownLoadActivity to its layout through ButterKnife. bind looks up four required views
 * in source by id, casts each one to its field's type and stores it on the target. unbind sets the
 * same four fields back to null so the activity drops its view references.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.view.CommonTabLayout;
import com.miterix.browser.view.hisfav.BHViewPager;

public class DownLoadActivity$$ViewBinder<T extends DownLoadActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, with the quoted field description in its message, when the id is
    // absent, so every one of these views must exist in the layout.
    view = (View) finder.findRequiredView(source, R.id.uy, "field 'vp_download'");
    target.vp_download = (BHViewPager) finder.castView(view, R.id.uy, "field 'vp_download'");
    view = (View) finder.findRequiredView(source, R.id.i4, "field 'iv_tool_bar_right'");
    target.iv_tool_bar_right = (ImageView) finder.castView(view, R.id.i4, "field 'iv_tool_bar_right'");
    view = (View) finder.findRequiredView(source, R.id.bs, "field 'download_tab_layout'");
    target.download_tab_layout = (CommonTabLayout) finder.castView(view, R.id.bs, "field 'download_tab_layout'");
    view = (View) finder.findRequiredView(source, R.id.t4, "field 'tv_title_settings'");
    // The field is declared as a plain View, so it is assigned without a castView call.
    target.tv_title_settings = view;
  }

  @Override
  public void unbind(T target) {
    target.vp_download = null;
    target.iv_tool_bar_right = null;
    target.download_tab_layout = null;
    target.tv_title_settings = null;
  }
}
