package com.miterix.browser.activity.gallery.view;

import android.content.Context;
import android.widget.GridView;

/**
 * A grid that sits in a list row: it does not scroll and measures tall enough for all its cells.
 */
public class GalleryGridView extends GridView {

    public GalleryGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can carry lets the grid lay out every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
