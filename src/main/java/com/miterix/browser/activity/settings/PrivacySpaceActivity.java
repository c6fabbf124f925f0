/*
 * Asks for a code and closes the screen once PrivacyDialog.checkUser accepts it. There are two
 * ways to submit: the title bar's right action and the Enter key in the input. Both paths pass the
 * current text and true, and a rejected code leaves the screen open for another try.
 */
package com.miterix.browser.activity.settings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.view.TitleBarView;
import com.miterix.browser.view.dialog.PrivacyDialog;

public class PrivacySpaceActivity extends BaseActivity {


    @Bind(R.id.d8)
    EditText et_privacy_code;

    @Bind(R.id.q4)
    TitleBarView cv_header_view;

    @Override
    public int getLayoutId() {
        return R.layout.ak;
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo event) {

    }

    @Override
    public void initView(View view) {
        // Only the right action does anything here; the title tap is empty and the left action
        // returns false.
        cv_header_view.setCommonClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onTitleClick() {
            }

            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick() {
                if (PrivacyDialog.checkUser(et_privacy_code.getText().toString(), true)) {
                    finish();
                }
            }
        });
        et_privacy_code.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on key-up means one Enter press checks the code once rather than on
                // both down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (PrivacyDialog.checkUser(et_privacy_code.getText().toString(), true)) {
                        finish();
                    }
                    // Enter key-up is consumed whether or not the code passes. Other keys, and
                    // Enter key-down, return false and reach the input as usual.
                    return true;
                }
                return false;
            }
        });
    }

}
