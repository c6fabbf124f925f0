/*
 * Binds the tab list to a grid of cards, one per WebTab, styled by the tab's selected flag and
 * night mode and showing its stored thumbnail bytes or a plain background. The card size is worked
 * out once in the constructor from the screen width and the column count, and then applied to
 * every holder this adapter creates. Taps on a card and on its close area go to listener objects
 * built with this adapter and the bound position.
 */
package com.miterix.browser.activity.tab;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.utils.ImageUtils;
import com.belbefen.utils.ScreenUtils;

import android.support.design.util.AppUtils;

import java.util.List;

public class TabGridAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept, not copied, and read at bind time, so changes appear only after
     * the caller notifies the adapter.
     */
    public List<WebTab> tabs = null;
    private TabManager tabManager;
    private Context context;
    /**
     * Stays null until setListener is called.
     */
    TabActions.TabActionListener listener;
    private int columnWidth = 0;

    public TabGridAdapter(Context context, List<WebTab> tabs, int columns) {
        this.context = context;
        this.tabs = tabs;

        // Each column's width minus a margin on both sides. For example, a 1080 px screen, 2
        // columns and a 10 px margin give 540 - 20 = 520.
        int w = ScreenUtils.getScreenWidth();
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.nj);
        columnWidth = w / columns - 2 * margin;

        this.tabManager = TabManager.getInstance(context);
        this.tabManager.getCurrentIndex();
    }

    public void setListener(TabActions.TabActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.du, parent, false);
        return new GridViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GridViewHolder holder = (GridViewHolder) viewHolder;
        // A null entry is skipped, and the holder keeps whatever it last displayed.
        WebTab tab = tabs.get(position);
        if (tab != null) {
            holder.titleView.setText(tab.getTitle());
            if (tab.selected) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.contentContainer.setBackgroundResource(R.drawable.shape_tab_grid_item_select);
                holder.closeButton.setImageResource(R.drawable.tab_grid_item_select_close);
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_page_title_color));
                holder.contentContainer.setBackgroundResource(R.drawable.shape_tab_grid_item_default);
                // Unselected cards use the default close icon by day and the selected-style icon
                // in night mode.
                if (!SettingsHelper.isNightMode()) {
                    holder.closeButton.setImageResource(R.drawable.tab_grid_item_default_close);
                } else {
                    holder.closeButton.setImageResource(R.drawable.tab_grid_item_select_close);
                }
            }
            if (tab.getThumbnail() != null) {
                ImageUtils.loadBytes(holder.thumbnail, tab.getThumbnail());
            } else {
                holder.thumbnail.setImageBitmap(null);
                holder.thumbnail.setBackgroundResource(SettingsHelper.isNightMode() ? R.color.global_black : R.color.global_white);
            }

            // New listeners are made on each bind so that they carry the position this holder now
            // shows.
            holder.root.setOnClickListener(new SearchTask(this, position));
            holder.closeContainer.setOnClickListener(new GestureListener(this, position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tabs != null ? tabs.size() : 0;
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView titleView;
        public ImageView closeButton;
        public FrameLayout closeContainer;
        public LinearLayout contentContainer;

        public GridViewHolder(View view) {
            super(view);
            root = view;
            thumbnail = (ImageView) view.findViewById(R.id.it);
            titleView = (TextView) view.findViewById(R.id.t3);
            closeContainer = (FrameLayout) view.findViewById(R.id.e1);
            contentContainer = (LinearLayout) view.findViewById(R.id.n3);
            closeButton = (ImageView) view.findViewById(R.id.iq);
            // A zero width keeps the layout's own params. Otherwise the content becomes a square
            // inset by the margin again: with columnWidth 520 and margin 10 it is 500 by 500, with
            // 10 on each side, and centred.
            if (columnWidth != 0) {
                int margin = (int) AppUtils.INSTANCE.getDimension(R.dimen.nj);
                int w = columnWidth - 2 * margin;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
                lp.setMargins(margin, margin, margin, margin);
                lp.gravity = Gravity.CENTER;
                contentContainer.setLayoutParams(lp);
            }
        }
    }
}
