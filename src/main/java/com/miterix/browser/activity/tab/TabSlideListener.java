package com.miterix.browser.activity.tab;

/**
 * What the swipe handling of the card row asks of its adapter.
 */
public interface TabSlideListener {

    /**
     * The card at position was swiped away.
     */
    void onSlideClose(int position);

    boolean canMoveItem(int fromPosition, int toPosition);
}
