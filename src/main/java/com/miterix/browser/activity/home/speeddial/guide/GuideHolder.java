/*
 * Drives the home-page guide banner. Tapping the banner dismisses it and opens
 * GuideDownloadVideoDialog, while tapping the f6 view only dismisses it; both taps log to the
 * "guide" analytics category. dismissGuide stores a preference flag and posts an event asking the
 * main screen to hide the banner. applyBackground and startFlashAnimation are public and not
 * called here: one recolors the banner for day or night, the other sweeps a highlight image across
 * it.
 */
package com.miterix.browser.activity.home.speeddial.guide;

import android.support.design.util.AppUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.dialog.GuideDownloadVideoDialog;
import com.belbefen.utils.SPUtils;

public class GuideHolder extends RecyclerView.ViewHolder {
    ImageView flashImage;
    View guideBackground;
    public GuideHolder(View itemView) {
        super(itemView);

        flashImage = itemView.findViewById(R.id.le);
        guideBackground = itemView.findViewById(R.id.f7);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissGuide();

                GuideDownloadVideoDialog dialog = new GuideDownloadVideoDialog();
                dialog.show(v.getContext(), v.getClass().getName());

                AnalyticsUtil.logEvent("guide", "guide_pv", "click");
            }
        });

        itemView.findViewById(R.id.f6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.logEvent("guide", "guide_skip", "home_page_guide_skip");
                dismissGuide();
            }
        });

        AnalyticsUtil.logEvent("guide", "guide_pv", "pv");
    }

    public void dismissGuide() {
        // Both taps go through here, so the stored flag and the hide event are always issued
        // together.
        SPUtils.put("home_guide_first_click", true);
        EventUtils.post(EventConstants.EVT_MAIN_HIDE_GUIDE);
    }

    public void applyBackground(){
        try{
            itemView.findViewById(R.id.fa).setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.home_space_color));
            // Night mode uses the app's base background; day mode uses the guide's own entrance
            // color.
            if(SettingsHelper.isNightMode()){
                guideBackground.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.base_background));
            }else {
                guideBackground.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.guide_entrance_bg));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startFlashAnimation(){
        // The flash starts hidden, and nothing is animated in night mode.
        if (flashImage.getVisibility() != View.INVISIBLE)  flashImage.setVisibility(View.INVISIBLE);
        if(SettingsHelper.isNightMode()) return;
        // Sweeps the flash image across the guide banner from left to right
        flashImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Widths are read inside the runnable, two seconds after the call. Starting one
                // flash-width left of the banner and ending one flash-width past its right edge
                // keeps the image off the banner at both ends: with a 100 px flash on a 1000 px
                // banner it moves from -100 to 1100 px over 1000 ms.
                float startX = -flashImage.getWidth();
                float endX = guideBackground.getWidth() + flashImage.getWidth();
                TranslateAnimation animation = new TranslateAnimation(startX, endX, 0, 0);
                flashImage.setImageResource(R.drawable.video_guide_flash_yellow);
                animation.setDuration(1000);

                flashImage.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Visibility follows the animation: the image is shown while it runs and
                        // hidden again once it ends.
                        flashImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        flashImage.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }, 2000);
    }
}
