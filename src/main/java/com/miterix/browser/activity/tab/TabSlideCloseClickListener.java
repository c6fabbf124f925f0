package com.miterix.browser.activity.tab;

import android.view.View;

/**
 * The close button of a card in the row closes the tab at the card's bind-time position.
 */
class TabSlideCloseClickListener implements View.OnClickListener {

    final TabSlideAdapter adapter;
    final int position;

    TabSlideCloseClickListener(TabSlideAdapter adapter, TabSlideAdapter.SlideViewHolder holder, int position) {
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
