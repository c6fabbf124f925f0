/*
 * Shows one switch for the quick-search setting, starting from the value SettingsHelper holds.
 * Toggling it saves the new value and redraws the switch from the stored value. It also logs a
 * settings analytics event and writes -2 to the "quick_search_input_count" preference.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.view.settings.SettingsItemView;
import com.belbefen.utils.SPUtils;
import com.suke.widget.SwitchButton;

/**
 * 快捷查询
 */

public class QuickSearchActivity extends BaseActivity {

    @Bind(R.id.p2)
    SettingsItemView mQuickSeachItem;
    @Bind(R.id.gq)
    ImageView mBack;
    @Bind(R.id.t4)
    TextView mTitle;
    @Override
    public int getLayoutId() {
        return R.layout.am;
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo event) {

    }

    @Override
    public void initView(View view) {
        // The switch starts from the stored setting, not from the layout's default.
        mQuickSeachItem.changeSelectStatus(SettingsHelper.isQuickSearch());
        mTitle.setText(R.string.settings_quick_search);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mQuickSeachItem.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The save comes first, so the next two lines read back the stored value rather
                // than the raw isChecked.
                SettingsHelper.setQuickSearch(isChecked);
                mQuickSeachItem.changeSelectStatus(SettingsHelper.isQuickSearch());
                AnalyticsUtil.settingsSwitchEvent("settings_quick_search", SettingsHelper.isQuickSearch());
                // The counter is set to -2 on every toggle, whether the switch was turned on or
                // off.
                SPUtils.put("quick_search_input_count", -2);
            }
        });
    }
}
