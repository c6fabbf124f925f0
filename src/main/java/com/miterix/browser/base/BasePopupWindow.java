/*
 * Base for popup windows. The constructor builds the content view from the subclass, binds it and
 * measures it, so its natural size is known before placement. show only dims the host activity
 * when dimBackground is set. dismiss unbinds views and restores full opacity.
 */
package com.miterix.browser.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.hub.browser.R;

public abstract class BasePopupWindow extends PopupWindow {
    public static final float ALPHA_BG = 0.7f;
    protected boolean dimBackground = false;
    protected Context context;

    /**
     * An alpha of exactly 1 clears FLAG_DIM_BEHIND, and any other value adds it. A null or
     * finishing activity is left untouched.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        if (activity != null && !activity.isFinishing()) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = bgAlpha;
            if (bgAlpha == 1) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            activity.getWindow().setAttributes(lp);
        }
    }

    public abstract View getContentView(Context context);

    public abstract void initView(View rootView);

    public BasePopupWindow(Context context) {
        this(context, R.style.ei);
    }

    public BasePopupWindow(Context context, int style) {
        super(context);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(style);

        // Called while the superclass constructor is running, so subclass fields with declaration
        // initialisers are not yet set during this call and initView.
        View view = getContentView(context);
        ButterKnife.bind(this, view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        initView(getContentView());
        // measure(0, 0) passes unspecified specs, so the measured width and height hold the
        // content's natural size for positioning.
        getContentView().measure(0, 0);
    }

    /**
     * Only dims the background. Displaying the popup is left to the caller.
     */
    public void show() {
        if (dimBackground && context instanceof Activity) {
            setBackgroundAlpha((Activity) context, ALPHA_BG);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ButterKnife.unbind(this);
        if (dimBackground && context instanceof Activity) {
            setBackgroundAlpha((Activity) context, 1.0f);
        }
    }
}
