/*
 * Settings screen with switches for ad blocking and ad-block tips, a link to the blocked-host
 * list, and a count of blocked ads. The count is read from SPUtils under "settings_ad_block_num".
 * It animates upward when the screen opens and down to zero when cleared. adBlockNum and
 * adBlockStep are shared by initView, onClick and animateCount. animateCount reposts itself every
 * 100 ms and grows the step by one on each call, so the numbers change faster over time.
 */
package com.miterix.browser.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.view.settings.SettingsItemView;
import com.belbefen.utils.SPUtils;
import com.suke.widget.SwitchButton;

public class AdBlockActivity extends BaseActivity {
    @Bind(R.id.ot) SettingsItemView siv_ad_block_switch;
    @Bind(R.id.ov) SettingsItemView siv_block_tips_switch;

    @Bind(R.id.a5) SettingsItemView ad_block_list;
    @Bind(R.id.r0) TextView tv_ad_block_count;
    @Bind(R.id.rf) TextView tv_clear_ad_block;

    /**
     * Stored blocked-ad count and the animation's target; the clear action sets it to 0.
     */
    int adBlockNum;
    /**
     * Amount added or subtracted per animation tick, kept at least 3 and incremented after every
     * animateCount call.
     */
    int adBlockStep;

    @Override
    public int getLayoutId() {
        return R.layout.a3;
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void initView(View view) {
        adBlockNum = SPUtils.getInt("settings_ad_block_num", 0);
        // The first step is a tenth of the count, with a floor of 3. For 50 the step is 5; for 7
        // it is 0, which is raised to 3.
        adBlockStep  = adBlockNum/10;
        adBlockStep  = adBlockStep < 3 ? 3 : adBlockStep;
        // Counts above 10 start from the step. Smaller counts start at the count itself, so they
        // are drawn in one call with no ticks.
        animateCount(adBlockNum >10 ?adBlockStep:adBlockNum,true);


        siv_ad_block_switch.changeSelectStatus(SettingsHelper.isAdBlockEnabled());
        siv_block_tips_switch.changeSelectStatus(SettingsHelper.isAdBlockTipsEnabled());

        siv_ad_block_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SettingsHelper.setAdBlockEnabled(isChecked);
            }
        });

        siv_block_tips_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SettingsHelper.setAdBlockTipsEnabled(isChecked);
            }
        });
    }

    @OnClick({R.id.ot, R.id.ov, R.id.a5,R.id.rf})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.ot:
                // The setting is flipped from the switch's current state, then the switch is
                // re-synced from the stored setting so view and preference agree.
                SettingsHelper.setAdBlockEnabled(!siv_ad_block_switch.isChecked());
                siv_ad_block_switch.changeSelectStatus(SettingsHelper.isAdBlockEnabled());
                break;
            case R.id.ov:
                SettingsHelper.setAdBlockTipsEnabled(!siv_block_tips_switch.isChecked());
                siv_block_tips_switch.changeSelectStatus(SettingsHelper.isAdBlockTipsEnabled());
                break;
            case R.id.a5:
                startActivity(new Intent(this, AdBlockListActivity.class));
                break;
            case R.id.rf:
                // With nothing stored, clearing does no animation and writes nothing.
                if(adBlockNum == 0 ){
                    return;
                }
                adBlockStep  = adBlockStep < 3 ? 3 : adBlockStep;
                // The countdown continues with whatever step the count-up left. For 50 with a step
                // of 12, the display shows 50, 37, 23, 8, then 0.
                animateCount(adBlockNum,false);
                break;
        }
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }


    private void animateCount(final int count , final boolean state) {
        // Returns without drawing or rescheduling while the count view is not bound.
        if (tv_ad_block_count == null) {
            return;
        }

        // true counts up toward adBlockNum, and false counts down to zero.
        if(state){
            // The last upward value can overshoot, so the exact stored number is shown instead.
            // For 50 with a start step of 5 the display shows 5, 11, 18, 26, 35, 45, then 50.
            if(count >= adBlockNum){
                tv_ad_block_count.setText(String.valueOf(adBlockNum));
            }else {
                tv_ad_block_count.setText(String.valueOf(count));
                tv_ad_block_count.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the chain once the activity is finishing, so no further ticks run.
                        if (AdBlockActivity.this.isFinishing()) {
                            return;
                        }
                        // adBlockStep is read when the runnable runs, after this call's increment,
                        // so each jump is one larger than the last.
                        animateCount(count + adBlockStep,state);
                    }
                }, 100);
            }
        }else{
            if(count <= 0){
                tv_ad_block_count.setText(String.valueOf(0));
                // The zero is persisted only when the countdown reaches its end. A countdown
                // interrupted by finishing leaves the stored count unchanged.
                SPUtils.put("settings_ad_block_num",0);
                adBlockNum = 0;
            }else{
                tv_ad_block_count.setText(String.valueOf(count));
                tv_ad_block_count.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AdBlockActivity.this.isFinishing()) {
                            return;
                        }
                        animateCount(count - adBlockStep,state);
                    }
                }, 100);
            }

        }
        // Runs on every call, including the final one that stops the chain.
        adBlockStep ++;
    }

}
