/*
 * Thin page-load bar: the progress container's width is set to the given percentage of this view's
 * width while an indicator inside sweeps left to right without end. setProgress applies the width
 * at once when the view has a size. Otherwise a one-shot pre-draw listener applies it when the
 * view is first drawn. Reaching 100 schedules, 100 ms later, a return to 0 that also stops and
 * hides the indicator.
 */
package com.miterix.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.hub.browser.R;

public class WebViewProgressBar extends FrameLayout implements ViewTreeObserver.OnPreDrawListener {

    View indicator;
    FrameLayout progressContainer;
    private Animation animation;
    public WebViewProgressBar(Context context) {
        this(context,null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fixed left-to-right so the layout is not mirrored in right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        LayoutInflater.from(context).inflate(R.layout.fe, this,true);
        progressContainer = (FrameLayout) findViewById(R.id.dr);
        indicator = findViewById(R.id.ty);
        // Moves the indicator from 2.5 of its own widths left of its place to one width right, in
        // 1.5 s linear passes that restart endlessly.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                -2.5f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1500);
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added on every attach and removed after the first pre-draw, so it only covers progress
        // set before the view had a width.
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    private int progress = 0;

    @Override
    public boolean onPreDraw() {
        // The integer math multiplies first: width 1080 at 45 gives 486, where dividing first
        // would give 0.
        if (progress > 0 && getWidth() > 0) {
            progressContainer.getLayoutParams().width = getWidth() * progress
                    / 100;
            progressContainer.requestLayout();
        }
        getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }

    /**
     * Equal values are ignored. At 100 the bar is drawn full and then, 100 ms later, reset to
     * width 0. Any positive value shows and starts the indicator if it is not already visible.
     */
    public void setProgress(int newProgress) {
        if (progress == newProgress)
            return;
        if (newProgress == 100) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setProgress(0);
                    indicator.clearAnimation();
                    indicator.setVisibility(GONE);
                }
            }, 100);
        }
        progress = newProgress;
        // Without a width yet, the new value waits for onPreDraw.
        if (getWidth() > 0) {
            progressContainer.getLayoutParams().width = getWidth() * progress
                    / 100;
            progressContainer.requestLayout();
        }
        if (newProgress > 0 && indicator.getVisibility() != VISIBLE) {
            indicator.setVisibility(VISIBLE);
            indicator.startAnimation(animation);
        }
    }
}
