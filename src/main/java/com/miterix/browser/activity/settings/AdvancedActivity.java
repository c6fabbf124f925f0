/*
 * Shows four toggle rows for advanced browser settings and keeps each row's checked state in step
 * with the stored preference. initView draws every row from the value SettingsHelper currently
 * returns. onItemClick then handles a tap in four steps: it writes the negated value through
 * SPUtils, redraws the row from a fresh read, posts an app event for the slide and YouTube
 * settings, and reports the new state to analytics. getLayoutId, initView, onEvent and onNightMode
 * override hooks declared by BaseActivity.
 */
package com.miterix.browser.activity.settings;

import android.support.design.util.AppUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.youtube.player.YouTubeIntents;
import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.settings.SettingsItemView;
import com.belbefen.utils.SPUtils;

/**
 * Advanced setting module
 */
public class AdvancedActivity extends BaseActivity {
    @Bind(R.id.gg)
    SettingsItemView item_settings_view_slide_enable;
    @Bind(R.id.gf)
    SettingsItemView item_settings_view_recovery_history;
    @Bind(R.id.ge)
    SettingsItemView item_settings_view_exit_clear_history;
    @Bind(R.id.gh)
    SettingsItemView item_settings_view_youtube_plugin;
    @Bind(R.id.gq)
    ImageView iv_back_settings;
    @Bind(R.id.t4)
    TextView tv_title_settings;
    @Bind(R.id.kh)
    LinearLayout ll_settings;
    @Bind(R.id.kj)
    LinearLayout ll_settings_item_child;

    @Override
    public int getLayoutId() {
        return R.layout.a5;
    }

    @Override
    public void initView(View view) {
        // The rows start from the stored values, so every time the screen opens it shows what
        // SettingsHelper reports at that moment.
        item_settings_view_slide_enable.changeSelectStatus(SettingsHelper.isSlideEnabled());
        item_settings_view_recovery_history.changeSelectStatus(SettingsHelper.isRecoveryHistoryEnabled());
        item_settings_view_exit_clear_history.changeSelectStatus(SettingsHelper.isExitClearHistoryEnabled());
        // The YouTube row is hidden when CommonUtils.isOutVersion() is true or no installed app
        // can resolve a YouTube play-video intent. In that case it never gets a state and cannot
        // be tapped.
        if (CommonUtils.isOutVersion() || !YouTubeIntents.canResolvePlayVideoIntent(BrowserApp.getAppContext())) {
            item_settings_view_youtube_plugin.setVisibility(View.GONE);
        } else {
            item_settings_view_youtube_plugin.changeSelectStatus(SettingsHelper.isYoutubePluginEnabled());
        }
        tv_title_settings.setText(R.string.settings_advanced);
        // The back icon closes this screen only; nothing is saved here, because each toggle is
        // persisted at the moment it is tapped.
        iv_back_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void onNightMode() {
        // Re-applies the back icon, title colour and background colour from resources when night
        // mode changes; the setting rows are left as they are.
        iv_back_settings.setImageResource(R.drawable.settings_back_icon);
        tv_title_settings.setTextColor(AppUtils.INSTANCE.getColor(R.color.settings_title_text_color));
        ll_settings.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.base_background));
    }


    @OnClick({R.id.gg, R.id.gh, R.id.gf, R.id.ge})
    public void onItemClick(View view) {
        // statusName stays null for any id outside the four cases, and that skips the analytics
        // call at the end.
        boolean statusFlag = false;
        String statusName = null;
        switch (view.getId()) {
            case R.id.gf:
                // Each case stores the negation of the current value and then reads it back
                // through SettingsHelper for both the row and the analytics flag. For example, if
                // recovery history was true, false is written, the row is drawn unchecked and
                // false is reported.
                SPUtils.put("settings_recovery_history", !SettingsHelper.isRecoveryHistoryEnabled());
                item_settings_view_recovery_history.changeSelectStatus(SettingsHelper.isRecoveryHistoryEnabled());
                statusName = "settings_restore_last_opened_page";
                statusFlag = SettingsHelper.isRecoveryHistoryEnabled();
                break;
            case R.id.gg:
                SPUtils.put("settings_slide_enable", !SettingsHelper.isSlideEnabled());
                // The event is posted after the new value is written, so a listener that reads the
                // setting sees the updated state.
                EventUtils.post(EventConstants.EVT_FUNCTION_SLIDE_ENABLE);
                item_settings_view_slide_enable.changeSelectStatus(SettingsHelper.isSlideEnabled());
                statusName = "settings_slide_enable";
                statusFlag = SettingsHelper.isSlideEnabled();
                break;
            case R.id.gh:
                statusName = "settings_youtube_plugin";
                // The new YouTube value is computed once and sent along with the event, so
                // listeners receive it directly.
                boolean statusEnable = !SettingsHelper.isYoutubePluginEnabled();
                SPUtils.put("settings_youtube_plugin", statusEnable);
                EventUtils.post(EventConstants.EVT_FUNCTION_YOUTUBE_PLUGIN, statusEnable);
                item_settings_view_youtube_plugin.changeSelectStatus(SettingsHelper.isYoutubePluginEnabled());
                statusFlag = SettingsHelper.isYoutubePluginEnabled();
                break;
            case R.id.ge:
                SPUtils.put("settings_exit_clear_history", !SettingsHelper.isExitClearHistoryEnabled());
                item_settings_view_exit_clear_history.changeSelectStatus(SettingsHelper.isExitClearHistoryEnabled());
                // The analytics name for this setting differs from its preference key.
                statusName = "settings_back_clear_data";
                statusFlag = SettingsHelper.isExitClearHistoryEnabled();
                break;
        }
        if (statusName != null) {
            AnalyticsUtil.settingsSwitchEvent(statusName, statusFlag);
        }
    }
}
