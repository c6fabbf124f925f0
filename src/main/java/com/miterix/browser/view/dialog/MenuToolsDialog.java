/*
 * Shows a tools dialog whose grid lists ten entries, each an icon and a title taken from one
 * MENU_ITEMS row. initView attaches MenuAdapter, which draws each cell with its current state:
 * toggles look selected when on, and page-bound tools are disabled on the home page. onItemClick
 * reads the current tab and acts by grid position, toggling settings, posting events or opening
 * activities and dialogs, and usually dismissing. The adapter and the click handler both map
 * positions to the array order, so reordering MENU_ITEMS means updating both switches.
 */
package com.miterix.browser.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.support.design.util.AppUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.settings.AdBlockActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseDialog;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.webcore.MixedWebView;
import com.zbar.lib.CaptureActivity;

import java.util.Locale;

public class MenuToolsDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    //{icon, title}
    private static final int[][] MENU_ITEMS = {
            {R.drawable.menu_incognito, R.string.menu_incognito},
            {R.drawable.menu_find_in_page, R.string.menu_find_in_page},
            {R.drawable.menu_translate, R.string.menu_translate},
            {R.drawable.menu_ad_block, R.string.menu_ad_block},
            {R.drawable.menu_screenshot, R.string.menu_capture},
            {R.drawable.menu_privacy_space, R.string.menu_privacy_space},
            {R.drawable.menu_full_screen, R.string.settings_item_full_screen},
            {R.drawable.menu_qr, R.string.menu_qr},
            {R.drawable.menu_bright, R.string.menu_bright},
            {R.drawable.menu_share, R.string.menu_share}
    };

    public static final int ANIM_DURATION = 200;
    /**
     * Column indices into a MENU_ITEMS row: COLUMN_ICON selects the drawable and COLUMN_TITLE the
     * string resource, while getView indexes the same columns with the literals 0 and 1.
     */
    public static final int COLUMN_ICON = 0;
    public static final int COLUMN_TITLE = 1;
    /**
     * Filled by the generated view binder before initView runs; the views with ids kr and el must
     * exist in the layout, since they are looked up as required views.
     */
    @Bind(R.id.kr)
    LinearLayout ly_dialog_container;
    @Bind(R.id.el)
    GridView gv_table;

    @Override
    protected int getLayoutId() {
        return R.layout.bq;
    }

    @Override
    protected void initView(View mDialogView) {
        // A fresh adapter is set each time the view is initialised, so each cell's selected and
        // enabled state is read from settings whenever the grid draws it.
        gv_table.setAdapter(new MenuAdapter());
        gv_table.setOnItemClickListener(this);
    }

    /**
     * The two bound views, with ids dq and k5, only close the dialog; any other id falls through
     * the switch and does nothing.
     */
    @Override
    @OnClick({R.id.k5, R.id.dq})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dq:
            case R.id.k5:
                dismiss();
                break;
        }
    }

    /**
     * An item of the menu grid has been clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every action needs a current tab, so with none the click is ignored and the dialog stays
        // open.
        WebTab currentTab = TabManager.getInstance(context).getCurrentTab();
        if (currentTab == null) {
            return;
        }
        boolean on;

        switch (position) {
            case 0:// Incognito
                dismiss();
                // The flag is flipped and then read back, so the toast and the analytics value
                // show the new state: if incognito was off, msg uses the open string and on is
                // true.
                SettingsHelper.setIncognito(!SettingsHelper.isIncognito());
                String msg = AppUtils.INSTANCE.getString(SettingsHelper.isIncognito() ? R.string.settings_incognito_mode_open : R.string.settings_incognito_mode_close);
                XToast.showToast(msg);
                on = SettingsHelper.isIncognito();
                AnalyticsUtil.menuSwitchEvent("menu_incognito", on);
                break;
            case 1:// Find on page
                // On the home page this tool does nothing and the dialog stays open; getView also
                // draws this cell disabled there.
                if (currentTab.isHomePage()) {
                    break;
                }
                EventUtils.post(EventConstants.EVT_TOOLBOX_FIND_IN_PAGE);
                AnalyticsUtil.logEvent("menu_find_in_page");
                dismiss();
                break;
            case 2:// Translate
                if (currentTab.isHomePage()) {
                    break;
                }
                // The URL takes the device language code as the target language and the tab's
                // current URL as the page to translate, so a French locale gives tl=fr; with no
                // web view nothing happens and the dialog stays open.
                if (currentTab.webView != null) {
                    currentTab.webView.loadUrl(String.format("https://translate.googleusercontent.com/translate_c?depth=1&nv=1&rurl=translate.google.com&sl=&sp=nmt4&tl=%s&u=%s", Locale.getDefault().getLanguage(), currentTab.webView.getUrl()));
                    AnalyticsUtil.logEvent("menu_translate");
                    dismiss();
                }
                break;
            case 3:// ADBlock
                super.dismiss();
                context.startActivity(new Intent(context, AdBlockActivity.class));
                AnalyticsUtil.logEvent("menu_ad_block");
                break;
            case 4:// Capture
                dismiss();
                break;
            case 5:// Privacy space
                dismiss();
                // If the current user is not "admin", switch back to "admin" and clear the item's
                // highlight. Otherwise open the privacy-space dialog. Event 6008 is the same one
                // PrivacyDialog posts when userName changes.
                if (!AppConstants.userName.equals("admin")) {
                    AppConstants.userName = "admin";
                    EventUtils.post(EventConstants.EVT_GLOBAL_USER_CHANGE);

                    // Wraps the clicked cell in a new holder only to reach its icon and title,
                    // clearing their selected state directly instead of redrawing the grid.
                    MenuHolder menuHolder = new MenuHolder(view);
                    menuHolder.iv_item_icon.setSelected(false);
                    menuHolder.tv_item_title.setSelected(false);
                    XToast.showToast(R.string.menu_privacy_exist);
                } else {
                    PrivacyDialog.showCreatePrivacySpace(context);
                }
                AnalyticsUtil.logEvent("menu_privacy_space");
                break;
            case 6:// Full Screen
                dismiss();
                // The cast requires the dialog's context to be an Activity; the setting is toggled
                // and then read back for the analytics value.
                SettingsHelper.setFullScreen((Activity) context, !SettingsHelper.isFullScreen());
                AnalyticsUtil.settingsSwitchEvent("settings_full_screen", SettingsHelper.isFullScreen());
                break;
            case 7:// QR/Bar code scanner
                // The scanner starts only in onGranted, with request code 3, so its result returns
                // to the hosting activity. The dialog is dismissed right away, without waiting for
                // the permission answer.
                PermissionUtils.requestPermission((Activity) context, new String[]{"android.permission.CAMERA"}, new PermissionUtils.PermissionListener() {
                    @Override
                    public void onGranted() {
                        Intent startQr = new Intent(context, CaptureActivity.class);
                        ((Activity) context).startActivityForResult(startQr, 3);
                        AnalyticsUtil.logEvent("menu_qr");
                    }

                    @Override
                    public void onDenied() {
                    }
                });
                dismiss();
                break;
            case 8:// Bright
                dismiss();

                // The check runs before the toggle, so the toast appears only when always-bright
                // is being switched on.
                if (!SettingsHelper.isBrightnessEnabled()) {
                    Toast.makeText(context, R.string.menu_screen_always_light_open_toast, Toast.LENGTH_SHORT).show();
                }
                SettingsHelper.setBrightnessEnabled(!SettingsHelper.isBrightnessEnabled());
                on = SettingsHelper.isBrightnessEnabled();
                AnalyticsUtil.menuSwitchEvent("menu_bright", on);
                break;
            case 9:// Share
                dismiss();
                // Unlike find and translate, the dialog closes before the home-page check, so it
                // closes even when nothing is shared.
                if (currentTab.isHomePage()) {
                    break;
                }
                if (currentTab.webView != null) {
                    // Shares the tab's current URL as text.
                    CommonUtils.shareText(context, "", currentTab.webView.getUrl());
                    AnalyticsUtil.logEvent("menu_share");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds one grid cell's views, looked up once by id; v_item is the whole cell, used when
     * enabling or disabling it as a unit.
     */
    public static class MenuHolder {
        public View v_item;
        public ImageView iv_item_icon;
        public TextView tv_item_title;

        public MenuHolder(View v_item) {
            this.v_item = v_item;
            this.iv_item_icon = (ImageView) v_item.findViewById(R.id.hp);
            this.tv_item_title = (TextView) v_item.findViewById(R.id.sa);
        }
    }

    /**
     * Draws one cell per MENU_ITEMS row; getItem and getItemId carry no data because clicks are
     * handled by position alone.
     */
    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return MENU_ITEMS.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            MenuHolder menuHolder;
            // Only a newly inflated cell gets a new holder; a recycled cell brings its holder back
            // through the tag.
            if (view == null) {
                view = LayoutInflater.from(BrowserApp.getAppContext()).inflate(R.layout.bo, parent, false);
                menuHolder = new MenuHolder(view);
                view.setTag(menuHolder);
            } else {
                menuHolder = (MenuHolder) view.getTag();
            }

            menuHolder.iv_item_icon.setImageResource(MENU_ITEMS[position][0]);
            menuHolder.tv_item_title.setText(MENU_ITEMS[position][1]);

            // State is refreshed on every bind; with no current tab, cells keep their icon and
            // title but no state is applied.
            WebTab currentTab = TabManager.getInstance(context).getCurrentTab();
            if (currentTab == null) {
                return view;
            }

            MixedWebView webView = currentTab.webView;
            switch (position) {
                case 0:
                    menuHolder.iv_item_icon.setSelected(SettingsHelper.isIncognito());
                    menuHolder.tv_item_title.setSelected(SettingsHelper.isIncognito());
                    break;
                case 1:
                case 2:
                case 9:
                    // Find in page, translate and share only act on a web page, so on the home
                    // page the whole cell and its children are disabled.
                    AppUtils.INSTANCE.setEnabledRecursively(menuHolder.v_item, !currentTab.isHomePage());
                    break;
                case 5:
                    // The privacy-space cell shows as selected whenever a user other than admin is
                    // active.
                    menuHolder.iv_item_icon.setSelected(!AppConstants.userName.equals("admin"));
                    menuHolder.tv_item_title.setSelected(!AppConstants.userName.equals("admin"));
                    break;
                case 6:
                    menuHolder.iv_item_icon.setSelected(SettingsHelper.isFullScreen());
                    menuHolder.tv_item_title.setSelected(SettingsHelper.isFullScreen());
                    break;
                case 8:
                    menuHolder.iv_item_icon.setSelected(SettingsHelper.isBrightnessEnabled());
                    menuHolder.tv_item_title.setSelected(SettingsHelper.isBrightnessEnabled());
                    break;
            }
            return view;
        }
    }
}
