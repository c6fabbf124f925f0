/*
 * Binds the switch, handle bar and name label of one ManageHomePageActivity row into the holder's
 * fields by id, and unbind sets all three back to null.
 */
package com.miterix.browser.activity.home.speeddial;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class ManageHomePageActivity$ManageHomePageViewHolder$$ViewBinder<T extends ManageHomePageActivity.ManageHomePageViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The handle bar is kept as a plain View, so unlike the other two fields it is not cast.
        target.mangeHandleBar = finder.findRequiredView(source, R.id.hq, "field 'mangeHandleBar'");
        target.manageCardName = finder.castView(finder.findRequiredView(source, R.id.sb, "field 'manageCardName'"), R.id.sb, "field 'manageCardName'");
        target.mangeSwitch = finder.castView(finder.findRequiredView(source, R.id.pv, "field 'mangeSwitch'"), R.id.pv, "field 'mangeSwitch'");
    }

    @Override public void unbind(T target) {
        target.mangeHandleBar = null;
        target.manageCardName = null;
        target.mangeSwitch = null;
    }
}
