/*
 * A LinearLayout that lets an outside OnTouchListener see every touch event before normal dispatch
 * and swallow it by returning true.
 */
package com.miterix.browser.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MainHomeLinearLayout extends LinearLayout {

    private OnTouchListener dispatchTouchListener;
    public MainHomeLinearLayout(Context context) {
        super(context);
    }

    public MainHomeLinearLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public MainHomeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A swallowed event returns false, and for a down event this means the view gets no more
        // events from that gesture.
        if(dispatchTouchListener !=null && dispatchTouchListener.onTouch(this,ev)){
            return false;
        }
        // The result of super is ignored and true is returned, so the gesture keeps arriving here
        // even when no child handles it.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setDispatchTouchListener(OnTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }
}
