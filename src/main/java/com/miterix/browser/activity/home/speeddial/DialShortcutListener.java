package com.miterix.browser.activity.home.speeddial;

import com.miterix.browser.activity.home.shortcut.ShortCutActivity;

/**
 * Shortcut grid clicks: the add tile opens the add-shortcut screen and a long press opens the
 * editor. A tap on a shortcut is handled by the adapter, which loads its site.
 */
class DialShortcutListener implements SpeedDialAdapter2.SpeedDialListener {

    final DialShortcutView view;

    DialShortcutListener(DialShortcutView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(int position, String url) {
    }

    @Override
    public void onItemLongClick(int position) {
        view.onItemLongClick(position);
    }

    @Override
    public void onAddClick() {
        ShortCutActivity.startAddShortCutActivity(view.getContext(), SpeedDialFragment.START_SHORTCUT_CODE);
    }
}
