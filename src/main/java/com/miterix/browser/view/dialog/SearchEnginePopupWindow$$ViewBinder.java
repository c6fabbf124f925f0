/*
 * Binds the popup's ll_search_engine field to the required layout view with id kg; unbind clears
 * that field again, so bind must run before the popup fills the container.
 */
package com.miterix.browser.view.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class SearchEnginePopupWindow$$ViewBinder<T extends SearchEnginePopupWindow> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.kg, "field 'll_search_engine'");
        target.ll_search_engine = finder.castView(view, R.id.kg, "field 'll_search_engine'");
    }

    @Override
    public void unbind(T target) {
        target.ll_search_engine = null;
    }
}
