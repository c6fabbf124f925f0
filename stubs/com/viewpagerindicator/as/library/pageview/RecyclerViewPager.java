// Stand-in for RecyclerViewPager of the ViewPagerIndicator-AS library
// (com.viewpagerindicator.as.library.pageview.RecyclerViewPager), which no public registry serves.
// A RecyclerView that settles on one page at a time, with the members TabFragment calls.
package com.viewpagerindicator.as.library.pageview;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView pager: a scroll or fling settles with one item centred, and that item's adapter
 * position is the current page. Listeners hear each change of page.
 */
public class RecyclerViewPager extends RecyclerView {

    /**
     * Told when the current page changes.
     */
    public interface OnPageChangedListener {

        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> listeners = new ArrayList<>();
    private int currentPosition;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * The page last scrolled to, or the one a scroll by the user settled on.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        setCurrentPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        setCurrentPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View page = snapHelper.findSnapView(getLayoutManager());
            if (page != null) {
                setCurrentPosition(getChildAdapterPosition(page));
            }
        }
    }

    private void setCurrentPosition(int position) {
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        int oldPosition = currentPosition;
        currentPosition = position;
        for (OnPageChangedListener listener : new ArrayList<>(listeners)) {
            listener.OnPageChanged(oldPosition, position);
        }
    }
}
