/*
 * Handles a click on one option in a grid shown for a recent input entry. When the clicked
 * option's text equals the first option's text, the entry is deleted from browsing history and the
 * owning fragment reloads.
 */
package com.miterix.browser.activity.search;

import android.view.View;
import android.widget.AdapterView;

import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.db.BrowsingHistoryManager;

import java.util.List;

class RecentItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Fragment to refresh after a deletion.
     */
    final InputRecentFragment fragment;
    /**
     * Option labels. Each is cast to String when clicked, so the list must hold only strings.
     */
    final List gridStringList;
    final InputRecentItem inputRecentItem;

    RecentItemClickListener(InputRecentFragment inputRecentFragment, List list, InputRecentItem inputRecentItem) {
        fragment = inputRecentFragment;
        gridStringList = list;
        this.inputRecentItem = inputRecentItem;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long j) {
        // Only the first option removes the item
        if (((String) gridStringList.get(i)).equals(gridStringList.get(0))) {
            // The check compares text, not position, so any later option whose text equals the
            // first one's also deletes the entry.
            BrowsingHistoryManager.getInstance().delete(inputRecentItem);
            // Reloads the fragment's list so the deleted item disappears.
            fragment.registerEventListener();
        }
    }
}
