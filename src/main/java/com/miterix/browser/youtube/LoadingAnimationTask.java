/*
 * Starts the footer's loading icon spinning without end, one linear 0-to-359-degree turn every 500
 * ms and then restarting. It is posted onto the icon's message queue, so it runs after the current
 * layout pass rather than during binding.
 */
package com.miterix.browser.youtube;

import android.support.design.util.AppUtils;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.hub.browser.R;

class LoadingAnimationTask implements Runnable {
    final VideoListAdapter.LoadMoreViewHolder holder;

    LoadingAnimationTask(VideoListAdapter.LoadMoreViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The pivot is given in absolute pixels, as half of the gz dimension on both axes. It sits
        // at the icon's centre only when the icon is a square of that size.
        float center = AppUtils.INSTANCE.getDimension(R.dimen.gz) / 2.0f;
        RotateAnimation anim = new RotateAnimation(0, 359, center, center);
        anim.setRepeatMode(RotateAnimation.RESTART);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        holder.loadingIcon.startAnimation(anim);
    }
}
