/*
 * Binds and clears the two view fields of AddShortCutFragment by resource id; findRequiredView
 * fails with the given field description when the id is absent from the layout, and unbind nulls
 * both fields so the fragment drops its view references.
 */
package com.miterix.browser.activity.home.shortcut.add;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class AddShortCutFragment$$ViewBinder<T extends AddShortCutFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.commonTabLayout = finder.castView((View) finder.findRequiredView(source, R.id.a7, "field 'commonTabLayout'"), R.id.a7, "field 'commonTabLayout'");
        target.shortCutViewPager = finder.castView((View) finder.findRequiredView(source, R.id.a8, "field 'shortCutViewPager'"), R.id.a8, "field 'shortCutViewPager'");
    }

    @Override
    public void unbind(T target) {
        target.commonTabLayout = null;
        target.shortCutViewPager = null;
    }
}
