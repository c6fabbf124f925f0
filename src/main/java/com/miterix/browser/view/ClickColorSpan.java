/*
 * A clickable text span that draws its text in the given color with an underline, and passes
 * clicks to an optional listener.
 */
package com.miterix.browser.view;

import android.support.design.util.AppUtils;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hub.browser.R;

public class ClickColorSpan extends ClickableSpan {
    /**
     * The constructor always overwrites this theme-color default with its argument.
     */
    private int color = AppUtils.INSTANCE.getColor(R.color.base_theme_color);
    private OnClickListener listener;

    public ClickColorSpan(int color, OnClickListener listener) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener, clicks on the span do nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
    }

    public interface OnClickListener {
        void onClick(View view);
    }
}
