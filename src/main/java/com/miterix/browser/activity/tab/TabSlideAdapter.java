/*
 * Binds the tab list to swipeable cards, each showing a title and either a stored thumbnail or a
 * plain background. Touches on a card go to a touch listener and taps on its close area go to a
 * click listener, both built with this adapter and the position. A slide-close comes back through
 * onSlideClose and is forwarded to the tab action listener. The card size comes from setItemSize
 * and is fixed when each holder is created.
 */
package com.miterix.browser.activity.tab;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.utils.ImageUtils;

import android.support.design.util.AppUtils;

import java.util.List;

public class TabSlideAdapter extends RecyclerView.Adapter implements TabSlideListener {

    public List<WebTab> tabs = null;
    private TabManager tabManager;
    TabActions.TabActionListener listener;
    RecyclerView.ViewHolder holder;
    float swipeDistance;
    private int itemWidth;
    private int itemHeight = 0;

    public TabSlideAdapter(List<WebTab> tabs) {
        this.tabs = tabs;
        this.tabManager = TabManager.getInstance(BrowserApp.getAppContext());
        this.tabManager.getCurrentIndex();
    }

    /**
     * The close is dropped if no listener has been set yet.
     */
    public void onSlideClose(int position) {
        if (listener != null) {
            listener.onTabSlideClose(position);
        }
    }

    public void setListener(TabActions.TabActionListener listener) {
        this.listener = listener;
    }

    /**
     * Reordering is refused for every pair of positions.
     */
    public boolean canMoveItem(int fromPosition, int toPosition) {
        return false;
    }

    @Override
    public int getItemCount() {
        return tabs != null ? tabs.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dv, parent, false);
        return new SlideViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SlideViewHolder holder = (SlideViewHolder) viewHolder;
        WebTab tab = tabs.get(position);
        // Clears any vertical offset and fade left on a recycled holder, so each bound card starts
        // in place and fully opaque.
        holder.root.setTranslationY(0);
        holder.root.setAlpha(1);
        // A null tab gets an empty title and the same plain background as a tab without a
        // thumbnail.
        holder.titleView.setText(tab == null ? "" : tab.getTitle());
        if (tab == null) {
            holder.thumbnail.setImageBitmap(null);
            holder.thumbnail.setBackgroundResource(SettingsHelper.isNightMode() ? R.color.global_black : R.color.global_white);
        } else if (tab.getThumbnail() != null) {
            ImageUtils.loadBytes(holder.thumbnail, tab.getThumbnail());
        } else {
            holder.thumbnail.setImageBitmap(null);
            holder.thumbnail.setBackgroundResource(SettingsHelper.isNightMode() ? R.color.global_black : R.color.global_white);
        }
        // Listeners are rebuilt on every bind so that they hold the current position.
        holder.closeContainer.setOnClickListener(new TabSlideCloseClickListener(this, holder, position));
        holder.contentLayout.setOnTouchListener(new TabSlideTouchListener(this, position));
    }

    /**
     * The size takes effect only for holders created afterwards, because it is applied in the
     * holder constructor; both values must be non-zero.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    public class SlideViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView titleView;
        public ImageView closeButton;
        public RelativeLayout closeContainer;
        private LinearLayout titleBar;
        RelativeLayout contentLayout;

        public SlideViewHolder(View view) {
            super(view);
            root = view;
            contentLayout = (RelativeLayout) view.findViewById(R.id.n4);
            thumbnail = (ImageView) view.findViewById(R.id.it);
            titleView = (TextView) view.findViewById(R.id.t3);
            closeButton = (ImageView) view.findViewById(R.id.iq);
            closeContainer = (RelativeLayout) view.findViewById(R.id.e1);
            titleBar = (LinearLayout) root.findViewById(R.id.jo);
            titleBar.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.tab_page_close_default_color));
            titleView.setTextColor(AppUtils.INSTANCE.getColor(R.color.tab_page_title_color));
            // The title aligns right for a right-to-left default locale and left otherwise, and is
            // centred vertically in both cases.
            titleView.setGravity(AppUtils.INSTANCE.isRtlDefaultLocale() ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL);

            // Without a size the content keeps its layout params; with one, it is sized exactly
            // and centred in the card.
            if (itemWidth != 0 && itemHeight != 0) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLayout.setLayoutParams(layoutParams);
            }
        }
    }

}
