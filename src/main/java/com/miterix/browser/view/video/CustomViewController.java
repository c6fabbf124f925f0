/*
 * Shows a view handed over for full-screen display inside a black, touch-absorbing holder laid
 * over the window's content container, then puts the page back. onShowCustomView hides the normal
 * view, sets the window fullscreen flag, zeroes the container's top padding and forces the
 * brightness setting on after saving its old value. onHideCustomView undoes these steps and tells
 * the stored callback through a reflective onCustomViewHidden call. customView doubles as the
 * shared "showing" flag, so each show must be followed by a hide before another show can take
 * effect.
 */
package com.miterix.browser.view.video;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hub.browser.R;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.utils.CommonUtils;
import com.belbefen.utils.LogUtils;

import java.lang.reflect.Method;

public class CustomViewController {

    private Activity              activity;
    /**
     * Kept as a plain Object and used only through reflection, so any type with a public
     * no-argument onCustomViewHidden method works; a missing method throws and is only logged.
     */
    private Object                callback;
    private View                  customView;
    private FrameLayout           fullscreenHolder;
    private FrameLayout.LayoutParams layoutParams;

    private View normalView;

    private View contentView = null;
    private int savedPaddingTop = 0;

    /**
     * Brightness setting as it was before the first show; hide writes it back.
     */
    private boolean savedNotchState = false;

    public CustomViewController(Activity activity) {
        this.activity = activity;
        this.layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Looked up once here; if no view has this id, the later padding calls throw and are
        // logged by the catch blocks.
        contentView = activity.getWindow().getDecorView().findViewById(R.id.n5);
    }

    private void setFullscreen(boolean enabled) {
        final Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        if (enabled) {
            winParams.flags |= bits;
        } else {
            // Clearing with &= ~bits drops only the fullscreen bit, e.g. flags 0x480 with
            // FLAG_FULLSCREEN 0x400 become 0x80, so other window flags survive.
            winParams.flags &= ~bits;
            if (customView != null) {
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }

        win.setAttributes(winParams);

    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    public void onHideCustomView() {
        try {

            // This runs before the null check, so the brightness setting is rewritten even when
            // nothing is showing.
            SettingsHelper.setBrightnessEnabled(savedNotchState);

            if (customView == null) {
                return;
            }

            // setFullscreen runs while customView is still set, so its system UI flags get reset;
            // fullscreen stays on only if the setting asks for it and the screen has no notch.
            if (normalView != null) {
                // Show the normal view again.
                normalView.setVisibility(View.VISIBLE);

                // Restore the window's fullscreen state.
                setFullscreen(SettingsHelper.isFullScreen() && !CommonUtils.isNotchScreen());
                normalView = null;
            }
            ViewGroup container = (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.n5);
            container.removeView(fullscreenHolder);

            fullscreenHolder = null;
            customView = null;
            activity.invalidateOptionsMenu();

            // If this reflective call throws, the padding restore on the next line is skipped.
            Method m2 = callback.getClass().getMethod("onCustomViewHidden");
            m2.invoke(callback);
            contentView.setPadding(0, savedPaddingTop, 0, 0);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void onShowCustomView(View normalView, View view, Object callback) {
        try {

            // Only the first show saves state; a repeat show would otherwise save the forced true
            // as the old brightness value.
            if (customView == null) {
                this.normalView = normalView;

                savedNotchState = SettingsHelper.isBrightnessEnabled();
                SettingsHelper.setBrightnessEnabled(true);
            }

            // A second show while one is active is refused: the new caller is told at once that
            // its view is hidden, and the current view stays.
            if (customView != null) {
                try {
                    Method m2 = callback.getClass().getMethod("onCustomViewHidden");
                    m2.invoke(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // Add the custom view to its container.
            ViewGroup container = (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.n5);

            // The same MATCH_PARENT params size the video inside the holder and the holder inside
            // the container.
            fullscreenHolder = new FullscreenHolder(activity);
            fullscreenHolder.addView(view, layoutParams);
            container.addView(fullscreenHolder, layoutParams);
            customView = view;
            setFullscreen(true);
            this.callback = callback;

            activity.invalidateOptionsMenu();

            // Hide the normal view.
            normalView.setVisibility(View.GONE);
            // The top padding is saved before zeroing; hide restores only the top and sets the
            // other sides to 0, matching what is set here.
            savedPaddingTop = contentView.getPaddingTop();
            contentView.setPadding(0, 0, 0, 0);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consuming every touch keeps taps from reaching the page underneath.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

}
