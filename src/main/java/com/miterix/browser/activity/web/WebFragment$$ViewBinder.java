/*
 * Binds and unbinds the seven view fields of a WebFragment. bind looks up each view by resource id
 * in the given source through the finder and casts it to the field's type. unbind sets the same
 * seven fields back to null.
 */
package com.miterix.browser.activity.web;

import android.view.View;

import butterknife.ButterKnife;

public class WebFragment$$ViewBinder<T extends WebFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Because findRequiredView is used, the lookup fails for any id that is absent from the
     * source, and the quoted field name appears in the failure message. Every one of these views
     * must exist in the inflated layout before bind is called.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
            target.fl_web_parent = finder.castView((View) finder.findRequiredView(source, com.hub.browser.R.id.dx, "field 'fl_web_parent'"), com.hub.browser.R.id.dx, "field 'fl_web_parent'");
            target.fl_web_container = finder.castView((View) finder.findRequiredView(source, com.hub.browser.R.id.dw, "field 'fl_web_container'"), com.hub.browser.R.id.dw, "field 'fl_web_container'");
            target.pb_progress = finder.castView((View) finder.findRequiredView(source, com.hub.browser.R.id.m4, "field 'pb_progress'"), com.hub.browser.R.id.m4, "field 'pb_progress'");
            target.web_loading_view = finder.castView((View) finder.findRequiredView(source, com.hub.browser.R.id.v3, "field 'web_loading_view'"), com.hub.browser.R.id.v3, "field 'web_loading_view'");
            target.address_bar = finder.castView((View) finder.findRequiredView(source, com.hub.browser.R.id.a9, "field 'address_bar'"), com.hub.browser.R.id.a9, "field 'address_bar'");
            target.drawer_layout = finder.castView((View) finder.findRequiredView(source, com.hub.browser.R.id.cn, "field 'drawer_layout'"), com.hub.browser.R.id.cn, "field 'drawer_layout'");
            target.vs_download_video = finder.castView((View) finder.findRequiredView(source, com.hub.browser.R.id.v0, "field 'vs_download_video'"), com.hub.browser.R.id.v0, "field 'vs_download_video'");
    }

    /**
     * Mirrors bind field for field, so a field added to one method must also be added to the
     * other.
     */
    @Override
    public void unbind(T target) {
            target.fl_web_parent = null;
            target.fl_web_container = null;
            target.pb_progress = null;
            target.web_loading_view = null;
            target.address_bar = null;
            target.drawer_layout = null;
            target.vs_download_video = null;
    }
}
