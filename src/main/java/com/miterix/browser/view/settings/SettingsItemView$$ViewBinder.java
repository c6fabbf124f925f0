/*
 * Binds SettingsItemView's annotated fields to views by resource id and releases them again. bind
 * looks up each required view in source and assigns it to the matching package-private field on
 * target. castView is used wherever the field type is narrower than View. unbind clears all eight
 * fields so the target no longer holds view references.
 */
package com.miterix.browser.view.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class SettingsItemView$$ViewBinder<T extends SettingsItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description when the id is missing from the
        // layout, so every id here must exist in the inflated layout.
        view = (View) finder.findRequiredView(source, R.id.sx, "field 'tv_setting_title'");
        target.tv_setting_title = finder.castView(view, R.id.sx, "field 'tv_setting_title'");
        view = (View) finder.findRequiredView(source, R.id.sw, "field 'tv_item_desc_settings_fragment'");
        target.tv_item_desc_settings_fragment = finder.castView(view, R.id.sw, "field 'tv_item_desc_settings_fragment'");
        view = (View) finder.findRequiredView(source, R.id.i_, "field 'iv_item_icon_settings_fragment'");
        target.iv_item_icon_settings_fragment = finder.castView(view, R.id.i_, "field 'iv_item_icon_settings_fragment'");
        view = (View) finder.findRequiredView(source, R.id.nm, "field 'sb_setting'");
        target.sb_setting = finder.castView(view, R.id.nm, "field 'sb_setting'");
        view = (View) finder.findRequiredView(source, R.id.ki, "field 'll_settings_item'");
        target.ll_settings_item = finder.castView(view, R.id.ki, "field 'll_settings_item'");
        view = (View) finder.findRequiredView(source, R.id.tz, "field 'v_red_point'");
        // This field and fl_item_icon_settings_fragment are declared as plain View, so they are
        // assigned without a cast.
        target.v_red_point = view;
        view = (View) finder.findRequiredView(source, R.id.dp, "field 'fl_item_icon_settings_fragment'");
        target.fl_item_icon_settings_fragment = view;
        view = (View) finder.findRequiredView(source, R.id.s_, "field 'tv_item_sub_settings_fragment'");
        target.tv_item_sub_settings_fragment = finder.castView(view, R.id.s_, "field 'tv_item_sub_settings_fragment'");
    }

    @Override
    public void unbind(T target) {
        target.tv_setting_title = null;
        target.tv_item_desc_settings_fragment = null;
        target.iv_item_icon_settings_fragment = null;
        target.sb_setting = null;
        target.ll_settings_item = null;
        target.v_red_point = null;
        target.fl_item_icon_settings_fragment = null;
        target.tv_item_sub_settings_fragment = null;
    }
}
