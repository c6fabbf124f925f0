/*
 * A browser address bar view that shows the page title, a site icon and a single action button
 * that switches between stop and refresh. The button's current mode lives in the view's tag as one
 * of two integer constants. setCloseState and setRefreshState write the tag, and onClick and
 * notifyHeaderBackgroundChanged read it. setMixedWebView must be called before the title or button
 * is clicked, because both actions use the web view. A find-in-page toolbar can be overlaid on the
 * bar and removed again.
 */
package com.miterix.browser.view;

import android.app.Activity;
import android.content.Context;
import android.support.design.util.AppUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.webcore.MixedWebView;

public class AddressBar extends FrameLayout implements View.OnClickListener {

    private MixedWebView webView;
    private FindInPageToolBar findInPageToolBar = null;

    LinearLayout inputContainer;
    ImageView websiteIcon;
    TextView titleView;
    ImageView actionButton;
    View borderView;

    /**
     * The tag value 1 means the close (stop) icon is shown while a page loads, and 2 means the
     * refresh icon is shown.
     */
    public static final int FORWARD_TAG_STOP = 1;
    public static final int FORWARD_TAG_REFRESH = FORWARD_TAG_STOP + 1;

    public AddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The d4 layout is inflated directly into this FrameLayout, so the child lookups below
        // only work after this call.
        View.inflate(context, R.layout.d4, this);
        setBackgroundColor(AppUtils.INSTANCE.getBackgroundColor());
        inputContainer = findViewById(R.id.k1);
        titleView = findViewById(R.id.v4);
        websiteIcon = findViewById(R.id.ix);
        actionButton = findViewById(R.id.v2);
        borderView = findViewById(R.id.v5);
        actionButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    /**
     * Passing true always resets to the default icon. Passing false switches to the secure icon
     * only when the web view's URL contains "https:", and otherwise leaves the current icon
     * unchanged.
     */
    public void showWebsiteIcon(boolean show) {
        if (show) {
            websiteIcon.setImageResource(R.drawable.ic_website_default);
        } else {
            if (webView != null && webView.getUrl().contains("https:")) {
                websiteIcon.setImageResource(R.drawable.ic_website_safe);
            }
        }

    }

    public void setWebTitle(String title) {
        titleView.setText(title);
    }

    public void setMixedWebView(MixedWebView mixedWebView) {
        this.webView = mixedWebView;
    }

    /**
     * Reapplies the text color and re-sets the action icon from the tag, so the theme-dependent
     * resources are loaded again; with no tag set, only the text color changes.
     */
    public void notifyHeaderBackgroundChanged() {
        if (titleView != null) {
            titleView.setTextColor(AppUtils.INSTANCE.getColor(R.color.web_header_text_color));
        }
        Object obj = getTag();
        if (obj == null) return;
        if (obj instanceof Integer) {
            int tag = (int) obj;
            if (tag == FORWARD_TAG_STOP) {
                setCloseState();
            } else if (tag == FORWARD_TAG_REFRESH) {
                setRefreshState();
            }
        }
    }

    /**
     * Adding at index getChildCount() appends the toolbar as the last child, so it draws on top of
     * the bar's own content. Nothing happens until a web view has been set.
     */
    public void showFindInPageView() {
        if (null != webView) {
            findInPageToolBar = new FindInPageToolBar(getContext(), webView);
            addView(findInPageToolBar, getChildCount());
        }
    }

    /**
     * The reference is cleared only when the toolbar is attached, which makes isShowFindInPageView
     * return false afterwards.
     */
    public void hideFindInPageView() {
        if (null != findInPageToolBar && findInPageToolBar.getParent() != null) {
            removeView(findInPageToolBar);
            findInPageToolBar = null;
        }
    }

    public boolean isShowFindInPageView() {
        return null != findInPageToolBar && findInPageToolBar.getParent() != null;
    }

    /**
     * The icon and the tag are always changed together, so the tag read by onClick matches what
     * the user sees.
     */
    public void setCloseState() {
        actionButton.setImageResource(R.drawable.ic_close);
        setTag(FORWARD_TAG_STOP);
    }

    public void setRefreshState() {
        actionButton.setImageResource(R.drawable.ic_refresh);
        setTag(FORWARD_TAG_REFRESH);
    }

    @Override
    public void onClick(View view) {
        // The context is cast to Activity, so the bar must be inflated with an Activity context to
        // open the search screen with the current URL.
        if (view == titleView) {
            SearchActivity.startInput((Activity) getContext(), webView.getUrl());
        } else if (view == actionButton) {
            Object obj = getTag();
            if (obj == null) return;
            if (webView == null) return;
            if (obj instanceof Integer) {
                int tag = (int) obj;
                // A stop click halts loading and shows refresh; a refresh click reloads and shows
                // close. Each click therefore flips the mode.
                if (tag == FORWARD_TAG_STOP) {
                    // 点击关闭图标停止未完成的web加载
                    webView.stopLoading();
                    setRefreshState();
                } else if (tag == FORWARD_TAG_REFRESH) {
                    webView.reload();
                    setCloseState();
                }
            }
        }

    }

    /**
     * Re-reads the background, input and border colors so a theme switch takes effect without
     * inflating the view again.
     */
    public void onNightMode() {
        setBackgroundColor(AppUtils.INSTANCE.getBackgroundColor());
        if (null != inputContainer) {
            inputContainer.setBackground(AppUtils.INSTANCE.getDrawable(R.drawable.home_new_input_bg));
        }
        if (null != borderView) {
            borderView.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.input_border_color));
        }
    }


}
