/*
 * Shows the browser's settings screen, where each row either toggles a stored preference in place,
 * opens another screen, or opens a dialog. Every row click funnels through onItemClick, which
 * switches on the clicked view's id. Preferences live in SettingsHelper, SPUtils and
 * SearchEngineUtils; changes other parts of the app react to are announced with EventUtils.post,
 * and clicks are reported through AnalyticsUtil. Child screens such as SelectListActivity edit the
 * same stored values, so onResume re-reads them into the rows instead of caching them here.
 * restoreDefaultSettings rewrites many preferences, clears history, then refreshes the rows from
 * the values it just stored.
 */
package com.miterix.browser.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.support.design.util.AppUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.BrowsingHistoryManager;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.utils.ChannelUtils;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.DefaultBrowserSetUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.miterix.browser.view.settings.SettingsItemView;
import com.belbefen.utils.SPUtils;
import com.suke.widget.SwitchButton;

import java.util.HashMap;

public class SettingsActivity extends BaseActivity {
    /**
     * These fields are filled by SettingsActivity$$ViewBinder from the matching Bind ids and must
     * stay non-private for it to assign them.
     */
    @Bind(R.id.ow)
    SettingsItemView siv_clear_history;//清除浏览数据
    @Bind(R.id.p6)
    SettingsItemView siv_search_engine;//搜索引擎
    @Bind(R.id.o_)
    SettingsItemView setting_item_ua;//桌面模式
    @Bind(R.id.p9)
    SettingsItemView siv_sync;//账户与同步
    @Bind(R.id.p_)
    SettingsItemView siv_update;//APP更新
    @Bind(R.id.kh)
    LinearLayout ll_settings;//设置最外层
    @Bind(R.id.gq)
    ImageView iv_back_settings;//返回按钮
    @Bind(R.id.jq)
    LinearLayout layout_title_bar;//标题栏
    @Bind(R.id.t4)
    TextView tv_title_settings;//标题栏文字

    @Bind(R.id.kj)
    LinearLayout ll_settings_item_child;
    @Bind(R.id.oz)
    SettingsItemView siv_font_size;//字体大小
    @Bind(R.id.p5)
    SettingsItemView siv_save_password;//保存密码
    @Bind(R.id.p0)
    SettingsItemView siv_full_version;//全功能版
    @Bind(R.id.p7)
    SettingsItemView siv_set_as_default_browser;//设默认浏览器
    @Bind(R.id.p8)
    SettingsItemView siv_set_language;//设置语言


    /**
     * Layout in which the binder looks up every Bind and OnClick id; each of those ids must be
     * present in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.aq;
    }

    /**
     * Seeds the font-size and save-password descriptions from their stored indexes; a stored font
     * index of 2, for example, shows getSelectName(2). The desktop-mode switch writes its new
     * state straight to SettingsHelper, so flipping the switch itself persists without going
     * through onItemClick.
     */
    @Override
    public void initView(View root) {
        // 初始化 选中的名字
        siv_font_size.setDescTxt(siv_font_size.getSelectName(SettingsHelper.getFontSelected()));
        siv_save_password.setDescTxt(siv_save_password.getSelectName(SettingsHelper.getSavePassword()));
        // 根据渠道,动态显示/隐藏 对应 FrameLayout
        siv_full_version.setVisibility(CommonUtils.isGoogleRevenueVersion() ? View.VISIBLE : View.GONE);

        setting_item_ua.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SettingsHelper.setUaSelected(isChecked);
            }
        });
    }

    /**
     * Runs each time the screen comes back to the front, so values changed in SelectListActivity
     * (status 1, 2 or 3), SetDefaultActivity or elsewhere appear in the rows. Each row is
     * null-checked before use. The default-browser row is checked or unchecked from
     * DefaultBrowserSetUtils.isMyselfToDefault.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 应用夜晚模式
        SettingsHelper.setNightMode(this, SettingsHelper.isNightMode());
        if (siv_search_engine != null) {
            siv_search_engine.setDescTxt(SearchEngineUtils.getCurrentEngineName());
        }
        if (setting_item_ua != null) {
            setting_item_ua.changeSelectStatus(SettingsHelper.isUaSelected()); //桌面模式
        }
        if(siv_set_as_default_browser != null){
            siv_set_as_default_browser.changeSelectStatus(DefaultBrowserSetUtils.isMyselfToDefault(this));
        }

        if(siv_full_version != null){
            siv_full_version.changeSelectStatus(SettingsHelper.isFullVersion());
        }
        if(siv_font_size != null){
            siv_font_size.setDescTxt(siv_font_size.getSelectName(SettingsHelper.getFontSelected()));
        }
        if(siv_set_language != null)
            siv_set_language.setDescTxt(SettingsHelper.getLanguageName());
    }

    /**
     * Only the About screen is started for a result, with request code 100. When it returns
     * RESULT_OK this screen closes too; any other code or result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // 直接关闭当前页面
            finish();
        }
    }

    /**
     * Eighteen ids route here. The listeners are installed by the binder, so an id added to this
     * list also has to be bound there.
     */
    @OnClick({R.id.o_, R.id.ou, R.id.ow, R.id.ox, R.id.oz, R.id.p0, R.id.p1, R.id.p2,
            R.id.os, R.id.oy, R.id.p3, R.id.p4, R.id.p5, R.id.p6, R.id.p7, R.id.p8,
            R.id.p9, R.id.p_})
    public void onItemClick(View view) {
        // Built on every click but used only by the restore-default and save-password cases.
        CustomDialog.Builder cb = new CustomDialog.Builder(this);
        // action stays empty for the default-browser and language rows, so those clicks log no
        // event at the end.
        String action = "";

        switch (view.getId()) {
            //桌面模式
            case R.id.o_:
                // Toggles return early after logging through settingsSwitchEvent with the new
                // state, so the generic logEvent at the end never runs for them. For example, with
                // a stored false it writes true, shows the row checked and reports true.
                action = "settings_ua";
                SettingsHelper.setUaSelected(!SettingsHelper.isUaSelected());
                setting_item_ua.changeSelectStatus(SettingsHelper.isUaSelected());
                AnalyticsUtil.settingsSwitchEvent(action, SettingsHelper.isUaSelected());
                return;
            //广告过滤
            case R.id.ou:
                action = "settings_ad_block";
                startActivity(new Intent(this, AdBlockListActivity.class));
                break;
            //清除数据
            case R.id.ow:
                action = "settings_clear_history";
                startActivity(new Intent(this, ClearDataActivity.class));
                break;
            //下载配置界面
            case R.id.ox:
                action = "settings_download";
                startActivity(new Intent(this, DownloadConfigActivity.class));
                break;
            //意见反馈
            case R.id.oy:
                action = "settings_feedback";
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            //字体大小
            case R.id.oz:
                action = "settings_font_size";
                Intent intent = new Intent(this, SelectListActivity.class);
                intent.putExtra("status", 1);
                startActivity(intent);
                break;
            //全功能版
            case R.id.p0:
                action = "settings_full_version";
                // Flips the flag by writing the negation of the current value straight to the
                // settings_full_version key and posts the change. It then reads the state back for
                // both the row and the analytics event.
                SPUtils.put("settings_full_version", !SettingsHelper.isFullVersion());
                EventUtils.post(EventConstants.EVT_FUNCTION_SET_FULL_VERSION);
                siv_full_version.changeSelectStatus(SettingsHelper.isFullVersion());
                AnalyticsUtil.settingsSwitchEvent(action, SettingsHelper.isFullVersion());
                return;
            //浏览设置
            case R.id.p1:
                action = "settings_browsing_settings";
                startActivity(new Intent(this, AdvancedActivity.class));
                break;
            //快速搜索列表
            case R.id.p2:
                action = "settings_quick_search_list";
                startActivity(new Intent(this, QuickSearchActivity.class));
                break;
            //评分
            case R.id.p3:
                action = "settings_rate_us";
                ChannelUtils.rateUs(this);
                // has_5_star is stored as soon as the rating flow is launched; nothing here checks
                // what the user did there.
                SPUtils.put("has_5_star", true);
                break;
            //关于
            case R.id.os:
                action = "settings_about";
                // Request code 100 is the value onActivityResult matches in order to close this
                // screen.
                startActivityForResult(new Intent(this, AboutActivity.class), 100);
                break;
            //恢复默认设置
            case R.id.p4:
                action = "settings_restore_default";
                cb.setTitle(R.string.settings_dialog_reset_all_settings);
                cb.setNegativeButton(R.string.settings_dialog_cancel, null);
                // Restoring happens only on confirm, while cancel just closes the dialog. The
                // dialog is dismissed first, then preferences are rewritten and rows refreshed,
                // and only after that is the restore event posted.
                cb.setPositiveButton(R.string.settings_dialog_confirm, new CustomDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(CustomDialog dialog) {
                        dialog.dismiss();
                        restoreDefaultSettings();
                        EventUtils.post(EventConstants.EVT_FUNCTION_SET_RESTORE_DEFAULT);
                    }
                });
                CustomDialog restoreDialog = cb.create();
                restoreDialog.show();
                break;
            //密码保存
            case R.id.p5:
                action = "settings_save_password";
                cb.setNegativeButton(R.string.settings_dialog_cancel, null);
                // Options come from the row's own list for the save_password key. The chosen
                // item's id is both the stored value and the index passed back to getSelectName,
                // so the ids and the row's names must line up.
                cb.setRecyclerData(siv_save_password.getItemChildList("save_password"), new CustomDialog.OnItemClick() {
                    @Override
                    public void onItemClick(InDialogListItem item) {
                        final int which = item.getId();
                        SettingsHelper.setSavePassword(which);
                        String selectName = siv_save_password.getSelectName(which);
                        siv_save_password.setDescTxt(selectName);

                        // Double-brace initialization builds a one-entry map holding the chosen id
                        // as text.
                        AnalyticsUtil.logEventMap("save_password_dialog_item", new HashMap<String, String>() {{
                            put("save_password_dialog_item", String.valueOf(which));
                        }});
                    }
                });
                CustomDialog saveDialog = cb.create();
                saveDialog.show();
                break;
            //搜索引擎
            case R.id.p6:
                action = "settings_default_search_engine";
                Intent intent6 = new Intent(this, SelectListActivity.class);
                intent6.putExtra("status", 2);
                startActivity(intent6);
                break;
            //设默认浏览器
            case R.id.p7:
                // When this app is not the default, the request to change it goes out first.
                // SetDefaultActivity then opens 200 ms later on the main handler, skipped if this
                // screen is finishing by then. When this app already is the default, that screen
                // opens at once.
                if (!DefaultBrowserSetUtils.isDefaultBrowser(this)) {
                    DefaultBrowserSetUtils.setAsDefaultBrowser(this);
                    BrowserApp.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //延时后跳转到检测默认浏览器的页面
                            if (!SettingsActivity.this.isFinishing()) {
                                Intent intent = new Intent(SettingsActivity.this, SetDefaultActivity.class);
                                SettingsActivity.this.startActivity(intent);
                            }
                        }
                    }, 200);
                } else {
                    Intent intent7 = new Intent(SettingsActivity.this, SetDefaultActivity.class);
                    SettingsActivity.this.startActivity(intent7);
                }

                break;
            //设置语言
            case R.id.p8:
                Intent intent8 = new Intent(this, SelectListActivity.class);
                intent8.putExtra("status", 3);
                startActivity(intent8);
                break;
            //账户与同步
            case R.id.p9:
                action = "settings_account";
                // Opening the account screen clears the row's red dot before leaving.
                siv_sync.setShowRedPoint(false);
                startActivity(new Intent(this, SyncActivity.class));
                break;
            //APP更新
            case R.id.p_:
                action = "settings_update";
                // The update row only shows a toast; it starts no check of any kind.
                Toast.makeText(this, R.string.update_current_recent_new, Toast.LENGTH_SHORT).show();
                break;
        }

        // 非开关条目只记录点击事件
        if (!action.isEmpty()) {
            AnalyticsUtil.logEvent(action);
        }
    }

    @OnClick({R.id.gq})
    public void onBack() {
        finish();
    }

    //还原 所有设置
    private void restoreDefaultSettings() {
        // 字体大小
        SettingsHelper.setFontSelected(2);
        // 网页设置
        SettingsHelper.setUaSelected(false);
        // The engine is set to -1 here and to 0 further down. That later call is the last write
        // before the search-engine row is refreshed from SearchEngineUtils.
        SearchEngineUtils.setDefaultEngine(-1);//选默认的搜索引擎 是-1
        // EVT_FUNCTION_SET_SCROLL_PAGE is posted inside the loop, once per CONTROL_MODES entry
        // after its key is set to false; a three-entry array gives three posts.
        for (int i = 0; i < SettingsHelper.CONTROL_MODES.length; i++) {
            SPUtils.put(SettingsHelper.CONTROL_MODES[i], false);
            EventUtils.post(EventConstants.EVT_FUNCTION_SET_SCROLL_PAGE);
        }

        // Each clear-data item is reset to false without posting any event.
        for (int i = 0; i < SettingsHelper.CLEAR_DATA_ITEMS.length; i++) {
            SettingsHelper.saveBooleanSetting(SettingsHelper.CLEAR_DATA_ITEMS[i], false);
        }
        SPUtils.put("settings_accept_cookies", false);//接受Cookies
        EventUtils.post(EventConstants.EVT_FUNCTION_SET_COOKIES);
        SettingsHelper.setFullScreen(this, false);//全屏显示
        SPUtils.put("settings_slide_enable", true);//滑动显示控制工具条
        EventUtils.post(EventConstants.EVT_FUNCTION_SLIDE_ENABLE);
        SettingsHelper.setNightMode(this, false);
        SettingsHelper.setPicMode(0);
        SettingsHelper.setIncognito(false);
        SettingsHelper.setBrightnessEnabled(false);//亮度跟随系统  恢复默认亮度
        SettingsHelper.setAdBlockEnabled(false);

        SPUtils.put("settings_recovery_history", true);//重新打开APP是否自动恢复标签
        SPUtils.put("settings_youtube_plugin", true);//Youtube插件
        EventUtils.post(EventConstants.EVT_FUNCTION_YOUTUBE_PLUGIN, true);
        SPUtils.put("settings_exit_clear_history", false);//退出后不删除历史记录
        SettingsHelper.setMsgNotificationEnabled(true);//启用消息通知栏
        SPUtils.put("toolbar_style_index", 0);
        EventUtils.post(EventConstants.EVT_FUNCTION_CHANGE_TOOLBAR_STYLE);
        SettingsHelper.setQuickSearch(false);
        SettingsHelper.setSavePassword(0);
        SPUtils.put("settings_full_version", false);//全功能版
        EventUtils.post(EventConstants.EVT_FUNCTION_SET_FULL_VERSION);

        //清除历史记录
        HistoryDatabase.getInstance().clear();
        // History is cleared through both HistoryDatabase and BrowsingHistoryManager.
        BrowsingHistoryManager.getInstance().clear();

        SPUtils.put("status_crash_log", true);//用户体验计划 同意收集crash日志
        SPUtils.put("status_user_experiencing", true);//用户体验计划 同意收集用户信息

        SearchEngineUtils.setDefaultEngine(0);


        // 以下为UI层的修改----
        siv_search_engine.setDescTxt(SearchEngineUtils.getCurrentEngineName());
        // Rows are refreshed only after the stores are written, because font size and save
        // password read back their stored values. Font index 2 and save-password index 0 give
        // getSelectName(2) and getSelectName(0).
        setting_item_ua.changeSelectStatus(false);  //桌面模式--false表示没选中
        siv_full_version.changeSelectStatus(false);
        siv_font_size.setDescTxt( siv_font_size.getSelectName(SettingsHelper.getFontSelected()));
        siv_save_password.setDescTxt(siv_save_password.getSelectName(SettingsHelper.getSavePassword()));
        //下载路径为默认下载的路径
        SettingsHelper.setDownloadTaskNum(2);
        SPUtils.put("download_path", "");

        // This write comes after setAdBlockEnabled(false) above and wins, so after a restore ad
        // blocking ends enabled with its tips on.
        SettingsHelper.setAdBlockEnabled(true);
        SettingsHelper.setAdBlockTipsEnabled(true);

        // The toast appears only after every write and row refresh above has returned.
        XToast.showToast(R.string.base_done);

    }


    /**
     * Calls finish instead of super, so pressing back closes this screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Resets the back icon and re-reads the title and background colors through AppUtils. Only the
     * title bar, its text and the outer container change here; the rows keep their own look.
     */
    @Override
    public void onNightMode() {
        //更改夜晚模式
        iv_back_settings.setImageResource(R.drawable.settings_back_icon);
        tv_title_settings.setTextColor(AppUtils.INSTANCE.getColor(R.color.settings_title_text_color));
        layout_title_bar.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.base_background));
        ll_settings.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.base_background));
    }

    /**
     * The override is empty, so events delivered here change nothing on this screen.
     */
    @Override
    public void onEvent(EventInfo info) {
    }
}
