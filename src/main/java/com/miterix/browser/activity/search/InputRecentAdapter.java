/*
 * Shows recent search entries in a RecyclerView, one row per InputRecentItem, each with its text
 * and an icon that tells keywords from web addresses. InputRecentHolder builds each row, binds its
 * views through ButterKnife and forwards taps and long presses to the listeners stored on the
 * adapter. Each listener receives the item at the holder's current adapter position in the base
 * adapter's data list. Holders read the listener fields at click time, so listeners set after rows
 * exist still apply.
 */
package com.miterix.browser.activity.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.recyclerview.BaseRecyclerAdapter;
import com.miterix.browser.view.recyclerview.BaseViewHolder;

import java.util.List;

public class InputRecentAdapter extends BaseRecyclerAdapter {

    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;


    public InputRecentAdapter(Context context, List mData) {
        super(context, mData);
    }

    @Override
    protected BaseViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates with the application context and does not attach the row to parent (the false
        // argument), leaving that to the RecyclerView.
        return new InputRecentHolder(LayoutInflater.from(BrowserApp.getAppContext()).inflate(R.layout.dh, parent, false));
    }

    @Override
    protected void bindViewHolder(BaseViewHolder holder, Object o) {
        InputRecentItem item = (InputRecentItem) o;
        if (holder == null || !(holder instanceof InputRecentHolder)) {
            return;
        }
        // A row shows the content text; when that is null or empty, it shows the custom URL
        // instead.
        if (!TextUtils.isEmpty(item.getContent())) {
            ((InputRecentHolder) holder).tv_recent_item.setText(item.getContent());
        } else {
            ((InputRecentHolder) holder).tv_recent_item.setText(item.getCustomUrl());
        }
        // The icon depends on the content alone: a keyword gets the search icon, and anything else
        // gets the default web icon.
        boolean isKeyword = UrlUtils.isKeyword(item.getContent());
        ((InputRecentHolder) holder).iv_recent_item.setImageResource(isKeyword ? R.drawable.search_suggestion_key_icon : R.drawable.web_defult_icon);
    }

    public class InputRecentHolder extends BaseViewHolder implements View.OnClickListener, View.OnLongClickListener {

        @Bind(R.id.sq)
        TextView tv_recent_item;

        @Bind(R.id.i2)
        ImageView iv_recent_item;

        public InputRecentHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is negative while the row is being removed or is not yet laid
            // out, so this check avoids indexing the data list with -1.
            if (clickListener != null && getAdapterPosition() >= 0) {
                clickListener.onItemClick((InputRecentItem) getMData().get(getAdapterPosition()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null && getAdapterPosition() >= 0) {
                longClickListener.onItemLongClick((InputRecentItem) getMData().get(getAdapterPosition()));
                // Returning true consumes the long press so no ordinary click follows. With no
                // listener it returns false and the event goes on.
                return true;
            }
            return false;
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        longClickListener = listener;
    }

    public interface ItemClickListener {

        void onItemClick(InputRecentItem item);

    }

    public interface ItemLongClickListener {

        void onItemLongClick(InputRecentItem item);
    }

}
