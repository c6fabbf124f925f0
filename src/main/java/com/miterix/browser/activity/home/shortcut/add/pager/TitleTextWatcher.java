package com.miterix.browser.activity.home.shortcut.add.pager;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the title field's clear icon while the focused field holds text, and hides it once the
 * field is empty.
 */
class TitleTextWatcher implements TextWatcher {

    final ShortCutCustomFragment fragment;

    TitleTextWatcher(ShortCutCustomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean show = fragment.et_title.hasFocus() && s.length() > 0;
        fragment.short_cut_del_title.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
