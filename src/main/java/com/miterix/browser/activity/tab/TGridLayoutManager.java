package com.miterix.browser.activity.tab;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid of tab cards. The switcher announces a removed card before the tab list shrinks, so a
 * layout in between may find the two out of step; that layout is skipped.
 */
public class TGridLayoutManager extends GridLayoutManager {

    public TGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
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
