/*
 * Forwards a click on the copied-URL offer to the host activity's search, with the clipboard text
 * captured when the listener was made.
 */
package com.miterix.browser.activity.search;

import android.view.View;

/**
 * A tap on the copied-URL offer opens that URL.
 */
class ClipViewClickListener implements View.OnClickListener {

    final InputRecentFragment fragment;
    final String clipText;

    ClipViewClickListener(InputRecentFragment fragment, String clipText) {
        this.fragment = fragment;
        this.clipText = clipText;
    }

    /**
     * The cast needs the fragment attached to a SearchActivity at click time; surrounding
     * whitespace is trimmed before searching.
     */
    @Override
    public void onClick(View view) {
        ((SearchActivity) fragment.getActivity()).search(clipText.trim());
    }
}
