package com.miterix.browser.activity.search;

import android.view.View;
import android.view.ViewGroup;

import base.core.bus.BusEvent;

import com.miterix.browser.db.BrowsingHistoryManager;

import java.util.List;

/**
 * Loads the recent inputs off the main thread and shows them in the fragment's list, with the
 * "delete all" button under the list while there is anything to delete.
 */
class RecentEventListener implements BusEvent.Listener {

    private static final String CLEAR_BUTTON_TAG = "input_recent_clear";

    final InputRecentFragment fragment;

    RecentEventListener(InputRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object loadData() {
        return BrowsingHistoryManager.getInstance().queryAll();
    }

    @Override
    public void onResult(Object result) {
        // The fragment may have lost its view while the query ran.
        if (fragment.getView() == null || fragment.adapter == null) {
            return;
        }
        List items = fragment.adapter.getMData();
        items.clear();
        if (result != null) {
            items.addAll((List) result);
        }
        fragment.adapter.notifyDataSetChanged();

        ViewGroup parent = (ViewGroup) fragment.rv_input_recent.getParent();
        View clearButton = parent.findViewWithTag(CLEAR_BUTTON_TAG);
        if (items.isEmpty()) {
            if (clearButton != null) {
                parent.removeView(clearButton);
            }
        } else if (clearButton == null) {
            clearButton = fragment.createClearButton();
            clearButton.setTag(CLEAR_BUTTON_TAG);
            parent.addView(clearButton, parent.indexOfChild(fragment.rv_input_recent) + 1);
        }
    }
}
