/*
 * Switches to or creates privacy-space users. checkUser validates a name against BrowserUserDao,
 * and on success sets the shared AppConstants.userName and posts the user-change event.
 * showCreatePrivacySpace opens PrivacySpaceActivity when no user is stored yet. Otherwise it shows
 * a dialog whose OK button and Enter key both pass the typed name to checkUser, closing the dialog
 * only when that returns true.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.design.util.AppUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.search.SearchInputHelper;
import com.miterix.browser.activity.settings.PrivacySpaceActivity;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.BrowserUserDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.XToast;

public class PrivacyDialog {

    /**
     * With insert false, switch to an existing user; with insert true, create a new user and
     * switch to it. Returns true only when userName changed, and every failure shows a toast.
     * The name must be 4 to 10 characters from the character class, e.g. "abc1" passes while "abc"
     * or an empty name fails.
     */
    public static boolean checkUser(String username, boolean insert) {
        // Inside the brackets the pipes are literal characters, so digits, ASCII letters and '|'
        // are all allowed; TextUtils.isEmpty also rejects null before matches is called.
        if (!TextUtils.isEmpty(username) && username.matches("[0-9|a-z|A-Z]{4,10}")) {
            // An existing name finishes here in both modes; only a valid name not yet stored falls
            // through to the insert-or-fail step below.
            if (BrowserUserDao.getInstance().exists(username)) {
                if (!insert) {
                    AppConstants.userName = username;
                    EventUtils.post(EventConstants.EVT_GLOBAL_USER_CHANGE);
                    return true;
                } else {
                    XToast.showToast(R.string.menu_privacy_user_exist);
                    return false;
                }
            }
        } else {
            XToast.showToast(R.string.menu_privacy_input_hint);
            return false;
        }

        // Reached only for a valid name that is not stored: insert mode creates it and makes it
        // current, while switch mode reports that it does not exist.
        if (insert) {
            BrowserUserItem browserUserItem = new BrowserUserItem();
            browserUserItem.setUserName(username);
            BrowserUserDao.getInstance().insert(browserUserItem);

            AppConstants.userName = username;
            EventUtils.post(EventConstants.EVT_GLOBAL_USER_CHANGE);
            XToast.showToast(R.string.add_bookmark_success);
            return true;
        } else {
            XToast.showToast(R.string.menu_privacy_user_not_exist);
            return false;
        }
    }

    public static void showCreatePrivacySpace(final Context context) {
        // Any stored user counts as an account; with none, the privacy-space screen opens directly
        // and no dialog is shown.
        boolean accountExist = BrowserUserDao.getInstance().getAll().size() > 0;
        if (!accountExist) {
            context.startActivity(new Intent(context, PrivacySpaceActivity.class));
            return;
        }
        // The method has already returned when no account exists, so insert is always false here
        // and the dialog can only switch to an existing user.
        final boolean insert = !accountExist;
        new CustomDialog.Builder(context)
                .setTitleMaxLines(2)
                .setTitle(context.getString(R.string.menu_privacy_create_title))
                .setView(R.layout.dz)
                .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        // The input field is looked up again from the content view on each click
                        // rather than kept from when the view was created.
                        EditText et_input = (EditText) dialog.getContentView().findViewById(R.id.d8);
                        String username = et_input.getText().toString();
                        if (checkUser(username, insert)) {
                            dialog.dismiss();
                        }
                    }
                })
                .setContentViewCreateListener(new CustomDialog.OnContentViewCreateListener() {
                    @Override
                    public void onContentViewCreate(final CustomDialog dialog, final View contentView) {
                        final EditText et_input = (EditText) contentView.findViewById(R.id.d8);
                        View rl_exist = contentView.findViewById(R.id.r_);
                        TextView tv_hint = (TextView) contentView.findViewById(R.id.sp);

                        // Under a right-to-left default locale, the view with id i0 is turned 180
                        // degrees to mirror it.
                        if (AppUtils.INSTANCE.isRtlDefaultLocale()) {
                            contentView.findViewById(R.id.i0).setRotation(180);
                        }
                        // Tapping this row opens PrivacySpaceActivity and closes the dialog
                        // without checking any name.
                        rl_exist.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startActivity(new Intent(context, PrivacySpaceActivity.class));
                                dialog.dismiss();
                            }
                        });
                        et_input.setOnKeyListener(new View.OnKeyListener() {
                            @Override
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                // Acts only on the key's release, so one Enter press runs
                                // checkUser once; the press itself and every other key return
                                // false and fall through to default handling.
                                if ((keyCode == KeyEvent.KEYCODE_ENTER)
                                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                                    EditText et_input = (EditText) contentView.findViewById(R.id.d8);
                                    String username = et_input.getText().toString();
                                    if (checkUser(username, insert)) {
                                        dialog.dismiss();
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                        if (accountExist) {
                            // Offer opening the privacy space settings
                            rl_exist.setVisibility(View.VISIBLE);
                            tv_hint.setVisibility(View.GONE);
                            et_input.setHint(R.string.menu_privacy_input_code);
                        } else {
                            // Show the input hint text
                            rl_exist.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.VISIBLE);
                            et_input.setHint(R.string.menu_privacy_input_hint);
                        }
                        // Focuses the field and opens the keyboard as soon as the content view is
                        // built, so typing can start at once.
                        et_input.requestFocus();
                        SearchInputHelper.showKeyboard(et_input);
                    }
                })
                .create()
                .show();
    }
}
