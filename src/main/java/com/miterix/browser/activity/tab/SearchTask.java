/*
 * Forwards a tap on a tab grid card to the adapter's listener as the card's position, fixed when
 * the listener was built.
 */
package com.miterix.browser.activity.tab;

import android.view.View;

/**
 * A tap on a grid card chooses its tab.
 */
class SearchTask implements View.OnClickListener {

    final TabGridAdapter adapter;
    final int position;

    SearchTask(TabGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // No listener set means the tap is dropped.
        if (adapter.listener != null) {
            adapter.listener.onTabSelect(position);
        }
    }
}
