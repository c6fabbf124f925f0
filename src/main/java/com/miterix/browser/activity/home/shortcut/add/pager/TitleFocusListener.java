package com.miterix.browser.activity.home.shortcut.add.pager;

import android.view.View;

/**
 * The title field's clear icon shows only while the field has focus and holds text.
 */
class TitleFocusListener implements View.OnFocusChangeListener {

    final ShortCutCustomFragment fragment;

    TitleFocusListener(ShortCutCustomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        boolean show = hasFocus && fragment.et_title.length() > 0;
        fragment.short_cut_del_title.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
