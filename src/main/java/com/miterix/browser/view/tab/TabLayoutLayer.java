package com.miterix.browser.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of the tab switcher. It holds whether the back key belongs to the switcher: set while the
 * switcher is open, cleared once a tab is shown again.
 */
public class TabLayoutLayer extends RelativeLayout {

    private boolean interceptBack = false;

    public TabLayoutLayer(Context context) {
        super(context);
    }

    public TabLayoutLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabLayoutLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isInterceptBack() {
        return interceptBack;
    }

    public void setInterceptBack(boolean interceptBack) {
        this.interceptBack = interceptBack;
    }
}
