/*
 * Binding code that the ButterKnife library runs for WebLoadingView: bind looks up the shortcut
 * icon and three host-label views by id in source and assigns them to the target's fields, and
 * unbind sets those fields back to null.
 */
package com.miterix.browser.view;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class WebLoadingView$$ViewBinder<T extends WebLoadingView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails, quoting the field name, when an id is missing from the inflated
        // layout.
        target.iv_shortcut_icon = finder.castView(finder.findRequiredView(source, R.id.ia, "field 'iv_shortcut_icon'"), R.id.ia, "field 'iv_shortcut_icon'");
        target.tv_shortcut_url1 = finder.castView(finder.findRequiredView(source, R.id.sy, "field 'tv_shortcut_url1'"), R.id.sy, "field 'tv_shortcut_url1'");
        target.tv_shortcut_url2 = finder.castView(finder.findRequiredView(source, R.id.sz, "field 'tv_shortcut_url2'"), R.id.sz, "field 'tv_shortcut_url2'");
        target.tv_shortcut_url3 = finder.castView(finder.findRequiredView(source, R.id.t0, "field 'tv_shortcut_url3'"), R.id.t0, "field 'tv_shortcut_url3'");
    }

    @Override
    public void unbind(T target) {
        target.iv_shortcut_icon = null;
        target.tv_shortcut_url1 = null;
        target.tv_shortcut_url2 = null;
        target.tv_shortcut_url3 = null;
    }
}
