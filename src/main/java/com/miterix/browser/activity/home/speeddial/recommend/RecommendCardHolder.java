package com.miterix.browser.activity.home.speeddial.recommend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.miterix.browser.activity.home.speeddial.DialShortcutView;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.view.home.SearchBarView;

import java.util.List;

/**
 * First row of the home page: the shortcut grid, below the search bar that floats over the list.
 */
public class RecommendCardHolder extends RecyclerView.ViewHolder {

    private final DialShortcutView shortcutView;

    /**
     * The grid loads the stored shortcuts itself, so the list is not needed here.
     */
    public RecommendCardHolder(View itemView, List<ShortCutItem> shortcuts) {
        super(itemView);
        shortcutView = new DialShortcutView(itemView.getContext());
        ((ViewGroup) itemView).addView(shortcutView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        shortcutView.loadShortCut();
    }

    /**
     * Keeps the grid clear of the search bar, once the bar has been measured.
     */
    public void bind(final SearchBarView searchBar) {
        searchBar.post(new Runnable() {
            @Override
            public void run() {
                itemView.setPadding(0, searchBar.getHeight(), 0, 0);
            }
        });
    }

    /**
     * Reloads the shortcuts after they were added, edited or deleted.
     */
    public void refresh() {
        shortcutView.refreshShortcut();
    }
}
