/*
 * Collects a feedback text, an optional email and a one-to-five star rating, and records them as
 * an AnalyticsUtil event. An optional integer "praise" extra gives a zero-based starting rating;
 * it pre-fills the stars and turns on the page-view and close events. Submitting needs non-empty
 * text and a connection that getNetworkType reports as non-zero. A submitted flag limits it to one
 * send before the screen finishes.
 */
package com.miterix.browser.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import base.app.AppHolder;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.view.XToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    @Bind(R.id.t4)
    TextView tv_title_settings;

    @Bind(R.id.d3)
    EditText et_feedback_content;
    @Bind(R.id.d4)
    EditText et_feedback_email;
    @Bind(R.id.h8)
    ImageView iv_feedback_star_1;
    @Bind(R.id.h9)
    ImageView iv_feedback_star_2;
    @Bind(R.id.h_)
    ImageView iv_feedback_star_3;
    @Bind(R.id.ha)
    ImageView iv_feedback_star_4;
    @Bind(R.id.hb)
    ImageView iv_feedback_star_5;
    @Bind(R.id.s2)
    TextView tv_feedback_btn;


    @Override
    public int getLayoutId() {
        return R.layout.ae;
    }

    /**
     * Set on the first accepted submit, so later taps on the button do nothing.
     */
    private boolean submitted = false;

    /**
     * Zero-based rating passed in the "praise" extra; -1 means the screen was opened without one,
     * which also suppresses the page-view and close events.
     */
    private int praiseLevel = -1;

    /**
     * Zero-based index of the star the user tapped on this screen; it stays -1 until a star is
     * tapped.
     */
    private int selectedStar = -1;

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo event) {

    }

    @Override
    public void initView(View view) {
        tv_title_settings.setText(R.string.feedback_title);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Object object = intent.getExtras().get("praise");
            // Only an Integer extra is taken; a missing value or one of another type leaves
            // praiseLevel at -1.
            if (object instanceof Integer) {
                praiseLevel = (int) object;
            }
        }

        if (praiseLevel != -1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("feedback", "feedback_pv");
            AnalyticsUtil.logEventMap("feedback", map);
        }

        final ArrayList<ImageView> imageViews = new ArrayList<>();
        imageViews.add(iv_feedback_star_1);
        imageViews.add(iv_feedback_star_2);
        imageViews.add(iv_feedback_star_3);
        imageViews.add(iv_feedback_star_4);
        imageViews.add(iv_feedback_star_5);

        // Stars up to and including praiseLevel are painted orange; for example, praiseLevel 2
        // colours the first three stars. With -1 none change, and all keep the layout's image.
        for (int i = 0; i < imageViews.size(); i++) {
            if (i <= praiseLevel)
                imageViews.get(i).setImageDrawable(android.support.design.util.AppUtils.INSTANCE.getDrawable(R.drawable.dialog_guide_5_star_orange));

            // A final copy of the loop index is needed so the anonymous listener can capture it.
            final int index = i;

            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping star n repaints all five, with those at or before n orange and the
                    // rest white, so the rating can go down as well as up.
                    selectedStar = index;

                    for (int i = 0; i < imageViews.size(); i++) {
                        imageViews.get(i).setImageDrawable(i <= index ? android.support.design.util.AppUtils.INSTANCE.getDrawable(R.drawable.dialog_guide_5_star_orange) : android.support.design.util.AppUtils.INSTANCE.getDrawable(R.drawable.dialog_guide_5_star_white));
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The parent handling runs first, then the close event is logged if the screen was opened
        // with a rating. The back icon also comes through here, so both the icon and the system
        // back key log it.
        super.onBackPressed();

        if (praiseLevel != -1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("feedback", "feedback_close");
            AnalyticsUtil.logEventMap("feedback", map);
        }
    }

    @OnClick({R.id.gq, R.id.s2})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.gq:
                onBackPressed();
                break;

            case R.id.s2:
                // A tap after a successful submit returns at once, so the event is sent only once.
                if (submitted)
                    return;

                String contentStr = et_feedback_content.getText().toString();
                String emailStr = et_feedback_email.getText().toString();

                // Empty text shows a toast and leaves the screen open without setting submitted,
                // so the user can try again.
                if (TextUtils.isEmpty(contentStr)) {
                    XToast.showToast(R.string.menu_addbookmark_title_not_none);
                    return;
                }
                // Any non-zero type counts as connected; with no connection the error toast is
                // shown and submitted stays false.
                if (getNetworkType() != 0) {
                    submitted = true;
                    HashMap<String, String> map = new HashMap<>();
                    // If no star was tapped, the rating passed in is used; if both are -1 the text
                    // reads "<Stars = 0>".
                    if (selectedStar == -1)
                        selectedStar = praiseLevel;
                    // The rating is prefixed to the text in one-based form; for example,
                    // selectedStar 3 and the text "slow" give "<Stars = 4> slow".
                    map.put("feedbackContent", "<Stars = " + (selectedStar + 1) + "> " + contentStr);
                    map.put("email", emailStr);
                    AnalyticsUtil.logEventMap("feedback", map);

                    XToast.showToast(R.string.feedback_success_msg);
                    finish();
                } else {
                    XToast.showToast(R.string.feedback_error_msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 when there is no connected active network, 1 for Wi-Fi, 2 or 3 for mobile without
     * a proxy host (fast or slow per isFastMobileNetwork), 4 for mobile with a proxy host and 5
     * for any other type. Callers here only test for 0.
     */
    private int getNetworkType() {
        // 首先判断是否有网络
        int netType = 0;
        ConnectivityManager cm = (ConnectivityManager) AppHolder.getInstance().getContext().getSystemService(CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                String type = info.getTypeName();
                if ("WIFI".equalsIgnoreCase(type)) {
                    netType = 1;
                } else if ("MOBILE".equalsIgnoreCase(type)) {
                    // Proxy.getDefaultHost reads the system-wide proxy host; an empty or null
                    // result counts as no proxy.
                    String proxyHost = Proxy.getDefaultHost();
                    netType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork() ? 2 : 3) : 4;
                } else {
                    netType = 5;
                }
            }
        }

        return netType;
    }

    /**
     * Classifies the current mobile network. EVDO 0, A and B, HSDPA, HSUPA, HSPA, HSPA+, UMTS,
     * eHRPD and LTE count as fast. 1xRTT, CDMA, EDGE, GPRS, iDEN, unknown and any type not listed
     * count as slow, and so does a missing TelephonyManager.
     */
    private boolean isFastMobileNetwork() {
        TelephonyManager telephonyManager = (TelephonyManager) AppHolder.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }

        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }
    }
}
