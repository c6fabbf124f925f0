package com.miterix.browser.activity.search;

import android.view.View;

/**
 * The paste icon of the copied-URL offer puts the URL into the search box for editing.
 */
class PasteUrlClickListener implements View.OnClickListener {

    final InputRecentFragment fragment;
    final String clipText;

    PasteUrlClickListener(InputRecentFragment fragment, String clipText) {
        this.fragment = fragment;
        this.clipText = clipText;
    }

    @Override
    public void onClick(View view) {
        ((SearchActivity) fragment.getActivity()).setEditText(clipText);
    }
}
