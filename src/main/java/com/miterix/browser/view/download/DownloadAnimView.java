/*
 * Plays a two-stage download animation. First a dot flies along a curved path from a given start
 * point to a spot above the anchor view while the progress bar pulses. Then the bar fills from 0
 * to 100, shrinks, fades and drops, and a registered OnDownLoadAnimEnd is told. onFinishInflate
 * must run first, as it finds the child views and creates both AnimatorSets. startPointAnim tears
 * down any running run, resets state through resetAnimState and starts the end set from the start
 * set's end callback, while PointView draws the dot through its setMPointF setter.
 */
package com.miterix.browser.view.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.design.util.AppUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.hub.browser.R;

public class DownloadAnimView extends FrameLayout {
    ProgressBar progressBar;
    private PointView pointView;
    private AnimatorSet startAnimSet;
    private AnimatorSet endAnimSet;
    /**
     * Called once the end set finishes; while null, the run completes silently.
     */
    OnDownLoadAnimEnd animEndListener;

    private View anchorView;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pointView = findViewById(R.id.mc);
        progressBar = findViewById(R.id.mh);
        anchorView = findViewById(R.id.u1);

        // The bar and the anchor get the same bottom margin R.dimen.c4, so both measure from one
        // baseline.
        LayoutParams barLp = (LayoutParams) progressBar.getLayoutParams();
        LayoutParams botLp = (LayoutParams) anchorView.getLayoutParams();
        barLp.bottomMargin = (int) getResources().getDimension(R.dimen.c4);
        botLp.bottomMargin = (int) getResources().getDimension(R.dimen.c4);

        progressBar.setLayoutParams(barLp);
        anchorView.setLayoutParams(botLp);
        startAnimSet = new AnimatorSet();
        endAnimSet = new AnimatorSet();
    }


    /**
     * 开始点点的贝塞尔动画
     */
    public void startPointAnim(float startX, float startY) {
        // Example: an anchor at (100, 500), a bar 40 by 31 px and R.dimen.hi of 8 px give end =
        // (100 + 20, 500 + 62/3 - 8) = (120, 512), using integer division on the bar's sizes; the
        // control point takes end's x and start's y.
        final PointF start = new PointF();
        PointF end = new PointF();
        PointF control = new PointF();

        //起点
        start.x = startX;
        start.y = startY;

        //终点x
        end.x = anchorView.getX() + progressBar.getWidth() / 2;
        //终点y
        end.y = anchorView.getY() + (2 * (progressBar.getHeight()) / 3) - (int) AppUtils.INSTANCE.getDimension(R.dimen.hi);
        //控制点
        control.x = end.x;
        control.y = start.y;

        pointView.clearAnimation();
        progressBar.clearAnimation();
        // Listeners are removed before end() because ending a set fires onAnimationEnd, which
        // would otherwise start the old end stage and call animEndListener for an aborted run; new
        // sets are built because the old ones still hold their child animators.
        if (startAnimSet != null) {
            startAnimSet.removeAllListeners();
            startAnimSet.end();
            startAnimSet.cancel();
            startAnimSet = new AnimatorSet();
        }

        if (endAnimSet != null) {
            endAnimSet.removeAllListeners();
            endAnimSet.end();
            endAnimSet.cancel();
            endAnimSet = new AnimatorSet();
        }
        // Puts the dot at the start point, moves the bar to its resting height and clears its
        // progress before anything plays.
        resetAnimState(start);

        if (null == startAnimSet) {
            return;
        }


        PropertyValuesHolder enlarge1In = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.6f);
        PropertyValuesHolder enlarge2In = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.6f);

        PropertyValuesHolder enlarge1Shrink = PropertyValuesHolder.ofFloat("scaleX", 1.6f, 0.8f);
        PropertyValuesHolder enlarge2Shrink = PropertyValuesHolder.ofFloat("scaleY", 1.6f, 0.8f);

        PropertyValuesHolder enlarge1Normal = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f);
        PropertyValuesHolder enlarge2Normal = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f);
        ObjectAnimator inObj = ObjectAnimator.ofPropertyValuesHolder(progressBar, enlarge1In, enlarge2In);
        ObjectAnimator shrinkObj = ObjectAnimator.ofPropertyValuesHolder(progressBar, enlarge1Shrink, enlarge2Shrink);
        ObjectAnimator normalObj = ObjectAnimator.ofPropertyValuesHolder(progressBar, enlarge1Normal, enlarge2Normal);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(progressBar, "alpha", 0.5f, 1);

        // ObjectAnimator maps the property name mPointF to PointView.setMPointF, so each frame
        // hands the dot a point from a PointEvaluator built with the control point.
        ObjectAnimator moveAnim = ObjectAnimator.ofObject(pointView, "mPointF", new PointEvaluator(control), start, end);
        startAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // resetAnimState(null) clears the dot's point, so nothing is drawn until the move
                // animator supplies one 300 ms in.
                pointView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                resetAnimState(null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The end stage is built here, so the drop reads the anchor's Y as it is when the
                // flight finishes.
                pointView.setVisibility(View.GONE);

                //消失动画
                if (endAnimSet != null) {
                    // Fills the bar's progress from 0 to 100 over the 700 ms set duration.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            progressBar.setProgress(value);
                        }
                    });


                    PropertyValuesHolder shrink1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
                    PropertyValuesHolder shrink2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f);
                    ObjectAnimator shrinkDownObj = ObjectAnimator.ofPropertyValuesHolder(progressBar, shrink1, shrink2);
                    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
                    // Drops the bar from its resting height (anchor Y minus R.dimen.hi) to anchor
                    // Y plus R.dimen.c4.
                    ObjectAnimator downAnim = ObjectAnimator.ofFloat(progressBar, "Y",
                            anchorView.getY() - (int) AppUtils.INSTANCE.getDimension(R.dimen.hi), anchorView.getY() + getResources().getDimension(R.dimen.c4));
                    endAnimSet.play(valueAnimator);
                    // Shrink, fade and drop run together after the fill, so at 700 ms each the end
                    // stage lasts about 1400 ms.
                    endAnimSet.play(shrinkDownObj).with(alphaAnim).with(downAnim).after(valueAnimator);
                    endAnimSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            progressBar.setVisibility(View.GONE);
                            if (animEndListener != null) {
                                animEndListener.onEnd();
                            }
                        }
                    });

                    endAnimSet.setDuration(700);
                    endAnimSet.start();
                }
            }
        });
        // With 500 ms for every child, grow and fade-in run from 0 to 500 ms, shrink and the
        // flight from 300 to 800 ms, and the settle from 800 to 1300 ms, after which the end stage
        // begins.
        startAnimSet.play(inObj).with(alpha);
        startAnimSet.play(shrinkObj).after(300).with(moveAnim);
        startAnimSet.play(normalObj).after(shrinkObj);
        startAnimSet.setDuration(500);
        startAnimSet.start();
    }


    public DownloadAnimView(Context context) {
        this(context, null);
    }

    public DownloadAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setMPointF(PointF PointF) {
        pointView.setMPointF(PointF);
    }

    /**
     * Used by both startPointAnim and the start callback; it needs the child views found in
     * onFinishInflate.
     */
    private void resetAnimState(PointF androidPointF) {
        pointView.setMPointF(androidPointF);
        progressBar.setY(anchorView.getY() - (int) AppUtils.INSTANCE.getDimension(R.dimen.hi));
        progressBar.setProgress(0);
    }


    public interface OnDownLoadAnimEnd {
        void onEnd();
    }

    public void setOnDownLoadAnimEnd(OnDownLoadAnimEnd onDownLoadAnimEnd) {
        this.animEndListener = onDownLoadAnimEnd;
    }

}
