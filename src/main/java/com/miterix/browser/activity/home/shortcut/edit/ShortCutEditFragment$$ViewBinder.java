/*
 * Binds the fragment's rootView field to the required view R.id.dv in the given source, and clears
 * it again on unbind.
 */
package com.miterix.browser.activity.home.shortcut.edit;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class ShortCutEditFragment$$ViewBinder<T extends ShortCutEditFragment> implements ButterKnife.ViewBinder<T> {

    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.rootView = (View)finder.findRequiredView(source, R.id.dv, "field 'rootView'");
    }

    public void unbind(T target) {
        target.rootView = null;
    }
}
