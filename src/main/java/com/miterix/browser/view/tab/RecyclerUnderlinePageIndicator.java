/*
 * Draws one filled bar that tracks a RecyclerViewPager's current page. setViewPager registers this
 * view as the pager's listener. Each OnPageChanged goes through setCurrentItem, which redraws.
 * onDraw reads the adapter's item count on every draw, so a change in the page count shows on the
 * next redraw.
 */
package com.miterix.browser.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hub.browser.R;
import com.viewpagerindicator.as.library.pageview.RecyclerViewPager;

import android.support.design.util.AppUtils;

/**
 * A line under the pages of a RecyclerViewPager: the view's width is split into one slot per page
 * and the slot of the current page is filled. It follows the pager's page changes.
 */
public class RecyclerUnderlinePageIndicator extends View implements RecyclerViewPager.OnPageChangedListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerViewPager viewPager;
    /**
     * Not read from the pager in setViewPager; it changes only through setCurrentItem, including
     * the calls made by OnPageChanged.
     */
    private int currentItem = 0;

    public RecyclerUnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public RecyclerUnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(AppUtils.INSTANCE.getColor(R.color.base_theme_color));
    }

    public void setViewPager(RecyclerViewPager viewPager) {
        // Passing the same pager again returns early, so this view is added as its listener only
        // once.
        if (this.viewPager == viewPager) {
            return;
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangedListener(this);
        invalidate();
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        invalidate();
    }

    @Override
    public void OnPageChanged(int oldPosition, int newPosition) {
        setCurrentItem(newPosition);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getItemCount();
        // An empty adapter draws nothing, so the width is never divided by a zero count.
        if (count <= 0) {
            return;
        }
        float slot = (float) getWidth() / count;
        // With a width of 300 px and 4 pages, each slot is 75 px and currentItem 2 gives a bar
        // from 150 to 225. A currentItem of 7 is clamped to 3 (225 to 300), and a negative one to
        // 0.
        float left = slot * Math.max(0, Math.min(currentItem, count - 1));
        canvas.drawRect(left, 0, left + slot, getHeight(), paint);
    }
}
