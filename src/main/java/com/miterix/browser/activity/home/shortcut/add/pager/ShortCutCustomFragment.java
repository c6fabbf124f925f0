/*
 * Lets the user type a title and a website and save them as a shortcut. initView attaches focus
 * listeners and text watchers to both fields, each given this fragment. onClick handles the two
 * clear buttons and the submit view. On submit it builds a ShortCutItem from the typed text and
 * reports the ShortCutDao result in a toast.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.view.XToast;

public class ShortCutCustomFragment extends BaseFragment {

    @Bind(R.id.om)
    EditText et_title;
    @Bind(R.id.on)
    EditText et_website;
    @Bind(R.id.od)
    ImageView short_cut_del_title;
    @Bind(R.id.oe)
    ImageView short_cut_del_url;

    @Override
    public int getResID() {
        return R.layout.c4;
    }

    @Override
    public void initView(View v) {

        et_title.setOnFocusChangeListener(new TitleFocusListener(this));
        et_website.setOnFocusChangeListener(new UrlFocusListener(this));

        et_title.addTextChangedListener(new TitleTextWatcher(this));
        et_website.addTextChangedListener(new UrlTextWatcher(this));

    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @OnClick({R.id.od, R.id.oe, R.id.ol})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.od:
                et_title.setText("");
                break;

            case R.id.oe:
                et_website.setText("");
                break;

            case R.id.ol:
                ShortCutItem item = new ShortCutItem();
                item.setTitle(et_title.getText().toString());
                item.setUrl(et_website.getText().toString());
                // If either field is empty, a toast is shown here and nothing is saved.
                if (TextUtils.isEmpty(item.getTitle()) || TextUtils.isEmpty(item.getUrl())) {
                    XToast.showToast(R.string.menu_addbookmark_title_not_none);
                    return;
                }

                int result = ShortCutDao.getInstance().addShortCut(item);
                // On 1 the success toast shows, the event is logged and the host activity
                // finishes. On -2 the typed text is kept so the user can change it. Any other code
                // shows the max-count toast and clears both fields.
                if (result == 1) {
                    XToast.showToast(R.string.add_bookmark_success);
                    AnalyticsUtil.logEvent("homepage_shortcut", "shortcut_add_custom", "shortcut_add_custom_click");
                    getActivity().finish();
                } else if (result == -2) {
                    XToast.showToast(R.string.shortcut_has_existed);
                } else {
                    XToast.showToast(R.string.shortcut_max_count);
                    et_website.setText("");
                    et_title.setText("");
                }
                break;

        }

    }
}
