/*
 * Shows whether this app is the device's default browser. initView finds the layout parts and
 * inflates the ViewStub into a ClearDefBroView. On every resume the default browser state is
 * checked: the screen shows either the not-default prompt on a translucent background or the
 * current browser's details on the base background. The settings button and the back view both
 * close the screen, and the button also logs an analytics event.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.DefaultBrowserSetUtils;
import com.miterix.browser.view.settings.ClearDefBroView;

public class SetDefaultActivity extends BaseActivity {

    LinearLayout rootLayout;
    FrameLayout contentFrame;
    ClearDefBroView defaultBrowserView;
    LinearLayout notDefaultLayout;

    @Override
    public int getLayoutId() {
        return R.layout.ap;
    }

    @Override
    public void initView(View rootview) {
        rootLayout = (LinearLayout) rootview.findViewById(R.id.jm);
        contentFrame = (FrameLayout) rootview.findViewById(R.id.jn);
        ViewStub viewStub = (ViewStub) rootview.findViewById(R.id.bb);
        // Inflating the stub here gives onResume a ClearDefBroView to show or hide; onResume uses
        // all these fields, so initView must run first.
        defaultBrowserView = (ClearDefBroView) viewStub.inflate();
        notDefaultLayout = (LinearLayout) rootview.findViewById(R.id.o8);

        TextView titleTextView = (TextView) findViewById(R.id.t4);
        Button settingsBtn = (Button) findViewById(R.id.o9);

        titleTextView.setText(R.string.settings_item_set_as_default_browser);
        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish only marks the activity to close, so the logging call after it still
                // runs.
                finish();
                AnalyticsUtil.logEvent( "set_as_default_browser_start_setup");
            }
        });
    }

    @OnClick(R.id.gq)
    public void onBack() {
        finish();
    }

    @Override
    public void onEvent(EventInfo event) {
    }

    @Override
    public void onNightMode() {

    }

    /**
     * Closes with finish() and does not call the base back handling.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();


                // Checked on each resume, so the screen follows the current default browser
                // whenever it comes back to the front.
                if (!DefaultBrowserSetUtils.isDefaultBrowser(this)) {
                    notDefaultLayout.setVisibility(View.VISIBLE);
                    defaultBrowserView.setVisibility(View.GONE);
                    rootLayout.setBackgroundColor(android.support.design.util.AppUtils.INSTANCE.getColor(R.color.translucence));
                } else {
                    rootLayout.setBackgroundColor(android.support.design.util.AppUtils.INSTANCE.getColor(R.color.base_background));
                    contentFrame.setVisibility(View.VISIBLE);
                    // The info array goes unchanged to the view, which reads it in dataChanged
                    // after the view is made visible.
                    Object object[] = DefaultBrowserSetUtils.getBrowserInfo(this);
                    defaultBrowserView.setVisibility(View.VISIBLE);
                    notDefaultLayout.setVisibility(View.GONE);
                    defaultBrowserView.dataChanged(object);
                }

    }
}
