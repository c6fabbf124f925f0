/*
 * Base view holder for a home-page section with a title, an expand arrow and empty-state text that
 * start hidden, a "more" text and a horizontally scrolling inner list.
 */
package com.miterix.browser.activity.home.speeddial.j;

import android.support.design.util.AppUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.config.SettingsHelper;

public abstract class HeaderHolder extends RecyclerView.ViewHolder {

    public TextView   moreText;
    public TextView   emptyText;
    public RecyclerView list;
    public TextView   titleView;
    public ImageView  expandArrow;
    public View       headerView;

    public HeaderHolder(View itemView) {
        super(itemView);
        // Records on the item view whether night mode was on when the holder was created.
        itemView.setTag(R.id.gb, SettingsHelper.isNightMode());
        titleView = itemView.findViewById(R.id.f_);
        expandArrow = itemView.findViewById(R.id.f9);
        expandArrow.setVisibility(View.GONE);
        headerView = itemView.findViewById(R.id.fa);
        itemView.findViewById(R.id.fb);
        // mirror the arrow for right-to-left layouts
        if (AppUtils.INSTANCE.isRtlDefaultLocale()) {
            expandArrow.setRotation(180);
        }
        moreText = itemView.findViewById(R.id.b3);
        emptyText = itemView.findViewById(R.id.b4);
        emptyText.setVisibility(View.GONE);
        list = (RecyclerView) itemView.findViewById(R.id.n9);
        // The inner list scrolls sideways, takes no focus and shows no overscroll effect at its
        // edges.
        list.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager
                .HORIZONTAL, false));
        list.setFocusable(false);
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
