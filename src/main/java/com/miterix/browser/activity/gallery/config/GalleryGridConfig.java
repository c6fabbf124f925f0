package com.miterix.browser.activity.gallery.config;

import android.content.Context;

/**
 * Sizes of the image grid rows: the screen width less the padding, split into equal columns.
 */
public class GalleryGridConfig {

    /**
     * Horizontal padding of a row, both sides together.
     */
    public int padding;
    /**
     * Width of one column, set by refresh.
     */
    public int columnWidth;
    private int columnCount = 1;

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    /**
     * Recomputes columnWidth for the current screen width, e.g. after a rotation.
     */
    public void refresh(Context context) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        columnWidth = (screenWidth - padding) / columnCount;
    }
}
