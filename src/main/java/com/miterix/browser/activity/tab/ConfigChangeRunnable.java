/*
 * Runs the tab switcher's layout pass for the current orientation, posted with a 200 ms delay by
 * TabFragment.onConfigurationChanged and applyConfiguration. It records portrait or landscape in
 * the fragment's spanMode, resizes both gap views and passes the orientation to the animator
 * helper. It then takes the pager padding and item offsets from that helper and places the page
 * indicator. Last, notifyData rebuilds whichever form is showing with the new values.
 */
package com.miterix.browser.activity.tab;

import android.content.res.Configuration;
import android.support.design.util.AppUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hub.browser.R;
import com.belbefen.utils.ScreenUtils;

class ConfigChangeRunnable implements Runnable {
    final TabFragment tabFragment;
    final Configuration configuration;

    ConfigChangeRunnable(TabFragment tabFragment, Configuration configuration) {
        this.tabFragment = tabFragment;
        this.configuration = configuration;
    }

    @Override
    public void run() {
        try {
            // The whole pass is skipped while the fragment reports itself not user-visible, so
            // spanMode, offsets and paddings keep their previous values.
            if (tabFragment.getUserVisibleHint()) {

                // Any orientation other than landscape or portrait leaves spanMode and the gaps
                // unchanged but still runs the padding and indicator steps below.
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    tabFragment.spanMode = 2;
                    // Landscape gaps take their width and height from two different dimensions;
                    // portrait uses one dimension for both.
                    int width = tabFragment.getResources().getDimensionPixelOffset(R.dimen.nf);
                    int height = tabFragment.getResources().getDimensionPixelOffset(R.dimen.c6);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    tabFragment.view_left_gap.setLayoutParams(lp);
                    tabFragment.view_right_gap.setLayoutParams(lp);
                    tabFragment.animatorHelper.setOrientation(2);
                } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    tabFragment.spanMode = 1;
                    int width2 = tabFragment.getResources().getDimensionPixelOffset(R.dimen.c6);
                    int height2 = tabFragment.getResources().getDimensionPixelOffset(R.dimen.c6);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width2, height2);
                    tabFragment.view_left_gap.setLayoutParams(lp2);
                    tabFragment.view_right_gap.setLayoutParams(lp2);
                    tabFragment.animatorHelper.setOrientation(1);
                }
                // Vertical padding is a sixth of the screen height, e.g. 1920 px gives 320 px top
                // and bottom, while horizontal padding comes from the helper.
                int paddingX = (int) tabFragment.animatorHelper.getHorizontalPadding();
                int paddingY = ScreenUtils.getScreenHeight() / 6;
                int paddingMiniY = AppUtils.INSTANCE.getDimensionPixelOffset(R.dimen.np);
                // These offsets are read later by initTabListForm and passed to
                // TabSlideAdapter.setItemSize.
                tabFragment.offsetX = tabFragment.animatorHelper.getItemWidth();
                tabFragment.offsetY = tabFragment.animatorHelper.getItemHeight();
                tabFragment.mRecyclerView.setPadding(paddingX, paddingY, paddingX, paddingY);
                RelativeLayout.LayoutParams lp3;
                if (tabFragment.spanMode == 1) {
                    lp3 = (RelativeLayout.LayoutParams) tabFragment.rvp_indicator.getLayoutParams();
                    // In both modes the indicator is half the screen width, e.g. 1080 px wide
                    // gives 540.
                    lp3.width = (int) ((double) ScreenUtils.getScreenWidth() * 0.5d);
                    // In portrait the indicator sits twice paddingMiniY above the pager's bottom
                    // padding, e.g. paddingY 320 and paddingMiniY 8 give a bottom margin of 304.
                    lp3.bottomMargin = paddingY - (paddingMiniY * 2);
                } else {
                    lp3 = (RelativeLayout.LayoutParams) tabFragment.rvp_indicator.getLayoutParams();
                    lp3.width = (int) ((double) ScreenUtils.getScreenWidth() * 0.5d);
                    lp3.bottomMargin = (int) AppUtils.INSTANCE.getDimension(R.dimen.nr);
                }

                tabFragment.rvp_indicator.setLayoutParams(lp3);
                // Rebuilds the active form's adapter so the new spanMode, grid column count and
                // item sizes take effect.
                tabFragment.notifyData();
            }
        } catch (Exception e) {
        }
    }
}
