/*
 * Holds only the row view; BaseRecyclerAdapter subclasses fill it in their own bindViewHolder.
 */
package com.miterix.browser.view.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of a BaseRecyclerAdapter.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
