package com.miterix.browser.activity.settings;

import android.view.View;

import com.miterix.browser.bean.AdListItem;

/**
 * A tap on a row in edit mode selects or unselects it; outside edit mode a tap does nothing.
 */
class AdBlockItemClickListener implements View.OnClickListener {

    final AdBlockListActivity.AdBlockAdapter adapter;
    final int position;

    AdBlockItemClickListener(AdBlockListActivity.AdBlockAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!adapter.editMode) {
            return;
        }
        AdListItem item = adapter.items.get(position);
        if (adapter.selectedItems.contains(item)) {
            adapter.selectedItems.remove(item);
        } else {
            adapter.selectedItems.add(item);
        }
        adapter.allSelected = adapter.selectedItems.size() == adapter.items.size();
        // Rebinding must not replay the edit-mode slide.
        adapter.setAnimating(false);
        adapter.notifyItemChanged(position);
        adapter.listener.onSelected();
    }
}
