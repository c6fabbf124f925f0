package com.miterix.browser.activity.home.speeddial;

import android.view.View;

import com.miterix.browser.analytics.AnalyticsUtil;

/**
 * A card's switch on the manage screen. The switch has already toggled when this runs; the new
 * state is stored and the screen is marked changed so the home page reloads its cards.
 */
class DialSwitchClickListener implements View.OnClickListener {

    final SpeedDialEntity.DialType dialType;
    final ManageHomePageActivity.ManageHomePageViewHolder holder;
    final String trackName;

    DialSwitchClickListener(ManageHomePageActivity.ManageHomePageAdapter adapter, SpeedDialEntity.DialType dialType,
                            ManageHomePageActivity.ManageHomePageViewHolder holder, String trackName) {
        this.dialType = dialType;
        this.holder = holder;
        this.trackName = trackName;
    }

    @Override
    public void onClick(View view) {
        boolean on = holder.mangeSwitch.isChecked();
        dialType.isDialSwitch = on;
        DialSwitchHelper.setDialSwitch(dialType, on);
        // Saving the order is what sets the "changed" result of the manage screen.
        ((ManageHomePageActivity) holder.itemView.getContext()).saveHomePageStatus();
        AnalyticsUtil.logEvent("homepage_manger", on ? "manger_switch_on" : "manger_switch_off", trackName);
    }
}
