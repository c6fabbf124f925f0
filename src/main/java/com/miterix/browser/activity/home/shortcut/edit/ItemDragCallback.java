package com.miterix.browser.activity.home.shortcut.edit;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag-only callback for the shortcut grid. Drags are started by the adapter through startDrag,
 * never by long press, and may go in any direction; swiping is off. Subclasses get the drag's
 * start, each move over another tile, and its end.
 */
abstract class ItemDragCallback extends ItemTouchHelper.Callback {

    /**
     * A drag has started on this holder.
     */
    protected abstract void beforeDrag(RecyclerView.ViewHolder viewHolder);

    /**
     * The dragged holder is over target; the subclass moves the item, and the callback then moves
     * the tile on screen.
     */
    protected abstract void onDragging(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder);

    /**
     * The drag of this holder has ended.
     */
    protected abstract void clearView(RecyclerView.ViewHolder viewHolder);

    protected abstract void onSwiped();

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * The spacer (position 0) and the trailing Add tile stay in place. The last position is the Add
     * tile except at position 20, where the list is full and holds a shortcut.
     */
    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        int position = target.getAdapterPosition();
        int last = recyclerView.getAdapter().getItemCount() - 1;
        return position > 0 && (position != last || position == 20);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        onDragging(viewHolder, target);
        recyclerView.getAdapter().notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            beforeDrag(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        clearView(viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        onSwiped();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}
