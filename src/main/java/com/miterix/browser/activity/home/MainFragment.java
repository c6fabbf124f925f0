/*
 * A home page variant built from Butter Knife-bound fields: a logo image, a search input frame, a
 * shortcut view and the container layout. initView sets the logo, vertically centres the content
 * by top padding and loads shortcuts. Configuration changes reapply dimension-based layout
 * parameters and then recentre. Events refresh shortcuts or recentre, and night mode repaints
 * backgrounds. The bound fields, mDialShortcutView above all, are used without null checks and
 * must be set before initView.
 */
package com.miterix.browser.activity.home;

import android.content.res.Configuration;
import android.support.design.util.AppUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.activity.home.speeddial.DialShortcutView;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.view.home.MainHomeLinearLayout;
import com.belbefen.utils.ScreenUtils;

public class MainFragment extends HomeBaseFragment {
    /**
     * Package-private so the generated binder can assign these fields directly.
     */
    @Bind(R.id.ec)
    DialShortcutView mDialShortcutView;
    @Bind(R.id.hj)
    ImageView iv_home_title;
    @Bind(R.id.kb)
    MainHomeLinearLayout ll_home;
    @Bind(R.id.tv_home_input)
    FrameLayout tv_home_input;

    @Override
    public void initView(View view) {
        super.initView(view);
        if (iv_home_title != null) {
            iv_home_title.setImageResource(R.drawable.google_logo);
            // Clears any tag left on the logo view after its image is reset.
            iv_home_title.setTag(null);
        }
        centerHomeContent();
        mDialShortcutView.loadShortCut();
    }

    @OnClick(R.id.tv_home_input)
    public void onClick(View view) {
        // Reached through the debounced listener installed by the binder.
        SearchActivity.startInput(getActivity());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resource dimensions can differ per configuration, so they are re-read here. The casts
        // require each view's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv_home_title.getLayoutParams();
        lp.width = getResources().getDimensionPixelSize(R.dimen.iv);
        lp.height = getResources().getDimensionPixelSize(R.dimen.iu);
        iv_home_title.setLayoutParams(lp);

        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tv_home_input.getLayoutParams();
        lp2.height = getResources().getDimensionPixelSize(R.dimen.ir);
        lp2.setMargins(getResources().getDimensionPixelSize(R.dimen.is), getResources().getDimensionPixelSize(R.dimen.it),
                getResources().getDimensionPixelSize(R.dimen.is), 0);
        tv_home_input.setLayoutParams(lp2);


        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) mDialShortcutView.getLayoutParams();
        lp3.setMargins(getResources().getDimensionPixelSize(R.dimen.iy), getResources().getDimensionPixelSize(R.dimen.iz),
                getResources().getDimensionPixelSize(R.dimen.iy), 0);
        mDialShortcutView.setLayoutParams(lp3);
        // Margins and screen height may have changed, so the top padding is recomputed.
        centerHomeContent();
    }

    // Pads the home layout so its content sits vertically centered on screen
    private void centerHomeContent() {
        float contentHeight = 0;
        contentHeight = contentHeight + AppUtils.INSTANCE.getDimension(R.dimen.iw) + AppUtils.INSTANCE.getDimension(R.dimen.ix);
        // The parenthesised sum is doubled. Example: iw + ix = 100 and bh = 20 give 240 before the
        // remaining terms are added.
        contentHeight = (contentHeight + AppUtils.INSTANCE.getDimension(R.dimen.bh)) * 2;
        contentHeight = contentHeight + AppUtils.INSTANCE.getDimension(R.dimen.ir) + AppUtils.INSTANCE.getDimension(R.dimen.it);
        contentHeight = contentHeight + AppUtils.INSTANCE.getDimension(R.dimen.iz) + AppUtils.INSTANCE.getDimension(R.dimen.c4)
                + AppUtils.INSTANCE.getDimension(R.dimen.iu);
        // Half of the leftover screen height becomes top padding, clamped to 0 when the estimate
        // exceeds the screen. Example: screen height 1920 and contentHeight 1200 give pt 360.
        int pt = (ScreenUtils.getScreenHeight() - (int) contentHeight) / 2;
        if (pt < 0) pt = 0;
        // Only top padding is kept; left, right and bottom are set to zero on every call.
        ll_home.setPadding(0, pt, 0, 0);

    }

    @Override
    public int getResID() {
        return R.layout.c2;
    }

    @Override
    public void hideMe() {
        super.hideMe();
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        super.onEvent(eventInfo);
        // Other event IDs fall through with no effect.
        switch (eventInfo.getId()) {
            case EventConstants.EVT_EDIT_SHORTCUT_DATA_CHANGED:
            case EventConstants.EVT_EDIT_SHORTCUT_REFRESH:
            case EventConstants.EVT_GLOBAL_USER_CHANGE:
                mDialShortcutView.refreshShortcut();
                break;
            case EventConstants.EVT_FUNCTION_FULL_SCREEN:
                // Recomputes the padding against the current screen height.
                centerHomeContent();
                break;
        }
    }

    @Override
    public void onHomeBtnPressed() {
    }

    @Override
    public void onNightMode() {
        // Runs unconditionally each call, with no check on whether the mode changed.
        ll_home.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.base_background));
        tv_home_input.setBackground(AppUtils.INSTANCE.getDrawable(R.drawable.home_input_bg));
        mDialShortcutView.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showMe() {
        super.showMe();

    }
}
