package com.miterix.browser.activity.settings;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.belbefen.utils.LogUtils;

/**
 * Shows the app's name and version, and links to the privacy policy. The policy opens in the
 * browser; the result RESULT_OK then tells the settings screen to close as well.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView(View rootView) {
        // Views are looked up by hand: this class has no generated $$ViewBinder.
        TextView tv_version = (TextView) findViewById(R.id.about_version);
        findViewById(R.id.about_privacy_policy).setOnClickListener(this);
        CharSequence name = getApplicationInfo().loadLabel(getPackageManager());
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            tv_version.setText(name + " " + version);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
            tv_version.setText(name);
        }
    }

    @Override
    public void onClick(View view) {
        EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, getString(R.string.dialog_guide_privacy_policy_link));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onEvent(EventInfo event) {
    }

    @Override
    public void onNightMode() {
    }
}
