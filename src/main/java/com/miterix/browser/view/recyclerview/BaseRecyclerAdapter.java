package com.miterix.browser.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Recycler adapter over a plain list, one row per item, all rows of one view type. Subclasses
 * make the holder and bind one item to it; the list is shared, so changing getMData() and
 * calling notifyDataSetChanged() updates the rows.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final List mData;

    /**
     * context is the caller's; rows inflate with the context their subclass picks.
     */
    public BaseRecyclerAdapter(Context context, List mData) {
        this.mData = mData;
    }

    protected abstract BaseViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void bindViewHolder(BaseViewHolder holder, Object item);

    public List getMData() {
        return mData;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindViewHolder(holder, mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
