package com.miterix.browser.activity.tab;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A tap on a card of the row chooses its tab. A press that travels further than the touch slop is
 * a swipe or a scroll, not a tap.
 */
class TabSlideTouchListener implements View.OnTouchListener {

    final TabSlideAdapter adapter;
    final int position;
    private float downX;
    private float downY;

    TabSlideTouchListener(TabSlideAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                adapter.swipeDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                adapter.swipeDistance = Math.max(adapter.swipeDistance,
                        Math.max(Math.abs(event.getX() - downX), Math.abs(event.getY() - downY)));
                break;
            case MotionEvent.ACTION_UP:
                if (adapter.swipeDistance < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()
                        && adapter.listener != null) {
                    adapter.listener.onTabSelect(position);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
