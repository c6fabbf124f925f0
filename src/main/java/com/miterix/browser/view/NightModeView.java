/*
 * Full-screen overlay that plays a day or night switch animation and then saves the chosen mode.
 * nightMode and sunMode each show their own layout and icon and hide the other pair. Each slides
 * its layout into place while moving its icon, then fades the whole view out through hideView when
 * the slide ends. Each saves the setting after the same 800 ms.
 */
package com.miterix.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.util.AppUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.config.SettingsHelper;
import com.belbefen.utils.ScreenUtils;

public class NightModeView extends FrameLayout {
    private ImageView moonView;
    private ImageView sunView;
    private LinearLayout nightLayout;
    private LinearLayout sunLayout;

    public NightModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.e7, this);
        nightLayout = (LinearLayout) findViewById(R.id.lr);
        sunLayout = (LinearLayout) findViewById(R.id.lq);
        moonView = (ImageView) findViewById(R.id.ls);
        sunView = (ImageView) findViewById(R.id.lt);
    }

    /**
     * Fades from alpha 1 to 0 over 300 ms, then hides the view and resets alpha to 1 so the next
     * show starts fully opaque; a cancelled fade ends the same way.
     */
    private void hideView() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setAlpha(1);
                setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setAlpha(1);
                setVisibility(GONE);
            }
        });
    }

    public void nightMode() {
        setVisibility(VISIBLE);
        nightLayout.setVisibility(VISIBLE);
        moonView.setVisibility(VISIBLE);
        sunLayout.setVisibility(GONE);
        sunView.setVisibility(GONE);
        int screenHeight = ScreenUtils.getScreenHeight();
        // The moon moves down by half the screen height in integer division, e.g. 960 px on a 1920
        // px screen.
        ObjectAnimator moonAnimator = ObjectAnimator.ofFloat(moonView, "translationY", 0, screenHeight / 2);
        moonAnimator.setDuration(800);
        moonAnimator.start();
        // The night layout drops from one screen height above to its resting place.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(nightLayout, "translationY", -screenHeight, 0.0F);
        objectAnimator.setDuration(800);
        objectAnimator.start();
        // The fade starts when the 800 ms slide ends, so the whole sequence takes about 1100 ms.
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                hideView();
            }
        });
        // Saved after 800 ms to match the slide, and only while the activity is alive.
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.INSTANCE.isActivityAlive(getContext())) {
                    SettingsHelper.setNightMode(getContext(), true);
                }
            }
        }, 800);
    }


    public void sunMode() {
        setVisibility(VISIBLE);
        sunLayout.setVisibility(VISIBLE);
        sunView.setVisibility(VISIBLE);
        nightLayout.setVisibility(GONE);
        moonView.setVisibility(GONE);
        int screenHeight = ScreenUtils.getScreenHeight();
        // Unary minus applies before division, so the sun rises by half the screen, -960 px on a
        // 1920 px screen, while its layout slides up from one screen height below.
        ObjectAnimator sunAnimator = ObjectAnimator.ofFloat(sunView, "translationY", 0, -screenHeight / 2);
        sunAnimator.setDuration(800);
        sunAnimator.start();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(sunLayout, "translationY", screenHeight, 0.0F);
        objectAnimator.setDuration(800);
        objectAnimator.start();
        setVisibility(VISIBLE);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                hideView();
            }
        });
        // Day mode is saved after the same 800 ms delay and under the same alive check.
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.INSTANCE.isActivityAlive(getContext())) {
                    SettingsHelper.setNightMode(getContext(), false);
                }
            }
        }, 800);
    }
}
