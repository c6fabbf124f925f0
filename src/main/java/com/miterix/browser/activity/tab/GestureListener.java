package com.miterix.browser.activity.tab;

import android.view.View;

/**
 * The close button of a grid card closes its tab.
 */
class GestureListener implements View.OnClickListener {

    final TabGridAdapter adapter;
    final int position;

    GestureListener(TabGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onTabClose(position);
        }
    }
}
