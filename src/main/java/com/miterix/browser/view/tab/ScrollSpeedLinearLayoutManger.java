package com.miterix.browser.view.tab;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * Horizontal row of tab cards whose smooth scroll can be slowed down. As with the grid, a layout
 * that finds the cards and the tab list out of step is skipped.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    /**
     * Time a smooth scroll takes for one inch; 25 is the RecyclerView default.
     */
    private float millisecondsPerInch = 25f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context, HORIZONTAL, false);
    }

    /**
     * Smooth scrolls take four times as long.
     */
    public void setSpeedSlow() {
        millisecondsPerInch = 100f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Ignore inconsistency crashes thrown during layout.
        }
    }
}
