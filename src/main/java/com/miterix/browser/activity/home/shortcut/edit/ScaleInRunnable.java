/*
 * Shows a shortcut tile's delete button by making it visible and scaling it from 0 to full size on
 * both axes together over 200 ms, pivoting on its center; the adapter posts it to the button after
 * binding each shortcut tile.
 */
package com.miterix.browser.activity.home.shortcut.edit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

class ScaleInRunnable implements Runnable {

    final ShortCutAdapter.ShortCutViewHolder holder;

    ScaleInRunnable(ShortCutAdapter.ShortCutViewHolder holder) {
        this.holder = holder;
    }

    @Override public void run() {
        holder.deleteButton.setVisibility(View.VISIBLE);
        // The pivot reads the button's current width and height, so the button must already be
        // laid out, which is why the adapter posts this to the button's queue.
        holder.deleteButton.setPivotX(holder.deleteButton.getWidth() / 2);
        holder.deleteButton.setPivotY(holder.deleteButton.getHeight() / 2);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(holder.deleteButton, "scaleX", 0.f, 1.f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(holder.deleteButton, "scaleY", 0.f, 1.f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(anim1, anim2);
        animatorSet.setDuration(200);
        animatorSet.start();
    }
}
