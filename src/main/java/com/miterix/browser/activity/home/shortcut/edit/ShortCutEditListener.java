/*
 * Callbacks the grid adapter makes for Add-tile taps and delete taps.
 */
package com.miterix.browser.activity.home.shortcut.edit;

import com.miterix.browser.bean.ShortCutItem;

public interface ShortCutEditListener {
    void onItemClick(int position);

    void onItemDeleteClick(ShortCutItem model);
}
