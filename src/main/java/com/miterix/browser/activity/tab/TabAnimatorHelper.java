package com.miterix.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.belbefen.utils.ScreenUtils;

/**
 * Shrinks the page into its card when the switcher opens and grows it back when a card is chosen.
 * A card is the screen scaled by 0.64 in portrait and 0.4 in landscape, centred on the screen.
 */
public class TabAnimatorHelper {

    /**
     * OPEN while the page is shrunk into its card, CLOSE while it fills the screen.
     */
    public enum TabStatus {
        OPEN, CLOSE
    }

    /**
     * Told when the open and close animations start and end.
     */
    public interface TabAnimatorCallback {

        void tabOpenStart();

        void tabOpenEnd();

        void tabCloseStart();

        void tabCloseEnd();
    }

    private static final int DURATION = 250;

    private TabAnimatorCallback callback;
    private View targetView;
    private TabStatus status = TabStatus.CLOSE;
    private Animator animator;

    /**
     * 1 portrait, 2 landscape.
     */
    private int orientation = 1;

    public void setCallback(TabAnimatorCallback callback) {
        this.callback = callback;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public View getTargetView() {
        return targetView;
    }

    public TabStatus getStatus() {
        return status;
    }

    public void setStatus(TabStatus status) {
        this.status = status;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * false while an animation runs.
     */
    public boolean canAnimate() {
        return animator == null || !animator.isRunning();
    }

    public int getItemWidth() {
        return (int) (ScreenUtils.getScreenWidth() * getScale());
    }

    public int getItemHeight() {
        return (int) (ScreenUtils.getScreenHeight() * getScale());
    }

    /**
     * The space left and right of a centred card.
     */
    public float getHorizontalPadding() {
        return (ScreenUtils.getScreenWidth() - getItemWidth()) / 2f;
    }

    /**
     * The page shrinks to its card and is then hidden, leaving the card in view.
     */
    public void startOpenAnimation() {
        if (targetView == null) {
            return;
        }
        animator = scale(1f, getScale());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.tabOpenStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                status = TabStatus.OPEN;
                targetView.setVisibility(View.GONE);
                if (callback != null) {
                    callback.tabOpenEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * The page is shown again, grown from its card when doAnim is set, at full size at once
     * otherwise.
     */
    public void startCloseAnimation(boolean doAnim) {
        if (targetView == null) {
            return;
        }
        if (!doAnim) {
            if (callback != null) {
                callback.tabCloseStart();
            }
            targetView.setScaleX(1f);
            targetView.setScaleY(1f);
            targetView.setVisibility(View.VISIBLE);
            status = TabStatus.CLOSE;
            if (callback != null) {
                callback.tabCloseEnd();
            }
            return;
        }
        animator = scale(getScale(), 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                targetView.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.tabCloseStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                status = TabStatus.CLOSE;
                if (callback != null) {
                    callback.tabCloseEnd();
                }
            }
        });
        animator.start();
    }

    private float getScale() {
        return orientation == 2 ? 0.4f : 0.64f;
    }

    private Animator scale(float from, float to) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(targetView, "scaleX", from, to),
                ObjectAnimator.ofFloat(targetView, "scaleY", from, to));
        set.setDuration(DURATION);
        return set;
    }
}
