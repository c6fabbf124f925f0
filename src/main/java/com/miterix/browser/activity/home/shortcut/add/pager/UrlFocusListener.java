package com.miterix.browser.activity.home.shortcut.add.pager;

import android.view.View;

/**
 * The address field's clear icon shows only while the field has focus and holds text.
 */
class UrlFocusListener implements View.OnFocusChangeListener {

    final ShortCutCustomFragment fragment;

    UrlFocusListener(ShortCutCustomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        boolean show = hasFocus && fragment.et_website.length() > 0;
        fragment.short_cut_del_url.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
