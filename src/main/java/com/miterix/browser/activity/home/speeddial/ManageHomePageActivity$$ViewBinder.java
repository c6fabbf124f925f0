/*
 * Binds the view with id R.id.nd into rv_manage_home_page, casting it to the field's type, and
 * clears the field in unbind; a missing view makes findRequiredView fail.
 */
package com.miterix.browser.activity.home.speeddial;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class ManageHomePageActivity$$ViewBinder<T extends ManageHomePageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.rv_manage_home_page = finder.castView(finder.findRequiredView(source, R.id.nd, "field 'rv_manage_home_page'"), R.id.nd, "field 'rv_manage_home_page'");
    }

    @Override public void unbind(T target) {
        target.rv_manage_home_page = null;
    }
}
