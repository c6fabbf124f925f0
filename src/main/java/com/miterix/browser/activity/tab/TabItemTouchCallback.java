package com.miterix.browser.activity.tab;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * A card of the row is swiped up to close its tab. Cards are not dragged; a move is left to the
 * listener.
 */
class TabItemTouchCallback extends ItemTouchHelper.Callback {

    final TabSlideListener listener;

    TabItemTouchCallback(TabSlideListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(0, ItemTouchHelper.UP);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return listener.canMoveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        listener.onSlideClose(viewHolder.getAdapterPosition());
    }
}
