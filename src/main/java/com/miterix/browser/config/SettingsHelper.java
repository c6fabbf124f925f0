/*
 * Static front end over the app's key-value preferences: setters write a key through SPUtils and
 * many then post an EventUtils event so open screens can react, while getters read keys back
 * through SPUtils or ConditionUtils. Two parsed JSON configs are cached in volatile fields with
 * double-checked locking, filled by init or on first get. A few methods do more than store:
 * setFullScreen and setNightMode also change the window and the Resources configuration,
 * getDownloadDir creates or falls back from the stored folder, and getLanguageName derives and
 * caches a display name from the device locale.
 */
package com.miterix.browser.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miterix.browser.bean.AdConfig;
import com.miterix.browser.bean.NightModeConfig;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import base.app.AppHolder;
import app.base.util.prefs.ConditionUtils;

import java.io.File;
import java.util.Locale;

public class SettingsHelper {

    public final static int[] FONT_SCALES = {150, 125, 100, 75, 50};
    public final static String[] CLEAR_DATA_ITEMS = new String[]{
            "clear_browsing_history",
            "clear_input_history",
            "clear_cache",
            "clear_cookies_and_site_data",
            "clear_auto_fill_data",
            "clear_saved_password"
    };

    public static final String[] CONTROL_MODES = new String[]{
            "page_button",
            "volume_side_key"
    };

    /**
     * volatile makes a thread that skips the lock in the getters see the fully parsed object, not
     * a partly published reference.
     */
    private static volatile AdConfig adConfig = null;
    private static volatile NightModeConfig nightModeConfig = null;

    /**
     * Worked out once from the device locale and stored under language_name; later calls return
     * the stored string and never look at the locale again.
     */
    public static String getLanguageName() {
        if (TextUtils.isEmpty(SPUtils.getString("language_name", ""))) {
            Locale l = Locale.getDefault();
            String languageName = "English";
            try {
                String country = l.getCountry();
                String language = l.getLanguage();
                JSONArray languageList = JSON.parseArray("[{\"lang\":\"en\",\"country\":\"\",\"name\":\"English\"},{\"lang\":\"zh\",\"country\":\"CN\",\"name\":\"简体中文\"},{\"lang\":\"zh\",\"country\":\"TW\",\"name\":\"繁體中文\"},{\"lang\":\"in\",\"country\":\"ID\",\"name\":\"Bahasa Indonesia\",\"dec\":\"印尼语\"},{\"lang\":\"hi\",\"country\":\"\",\"name\":\"हिन्दी\",\"dec\":\"印地语\"}]");
                for (int i = 0; i < languageList.size(); i++) {
                    JSONObject language2 = languageList.getJSONObject(i);
                    String langeCode = language2.getString("lang");
                    String countryCode = language2.getString("country");
                    String name = language2.getString("name");
                    // A matching language with the same non-empty country wins and ends the loop;
                    // a language-only match is kept, but a later entry with that language
                    // overwrites it. Examples: zh-TW gives 繁體中文 at once; zh-HK matches neither
                    // country, so the last zh entry, 繁體中文, stays; en-US gives English; fr-FR
                    // matches nothing and keeps the English default.
                    if (langeCode.equals(language)) {
                        if (!TextUtils.isEmpty(countryCode) && countryCode.equals(country)) {
                            languageName = name;
                            break;
                        } else {
                            languageName = name;
                        }
                    }
                }
            } catch (Exception e) {
                // A parse failure keeps English, which is still stored below.
                e.printStackTrace();
            }
            SPUtils.put("language_name", languageName);
        }
        return SPUtils.getString("language_name", "");
    }

    /**
     * Start-up work off the main thread: parses the stored ad and night-mode configs once, so the
     * first page load finds them ready.
     */
    public static void init() {
        getAdConfig();
        getNightModeConfig();
    }

    /**
     * After init: sets up the remote config, whose fetch refreshes the stored settings.
     */
    public static void postInit() {
        RemoteConfig.getInstance();
    }

    public static boolean isYoutubePluginEnabled(){
        return ConditionUtils.getBoolean(!CommonUtils.isOutVersion(), "settings_youtube_plugin");
    }

    public static void markShortCutInitialized() {
        SPUtils.put("short_cut_init", true);
    }

    public static AdConfig getAdConfig() {
        // Only the first caller parses ad_info_content under the class lock. If the stored JSON is
        // absent and the parse yields null, the field stays null and every later call takes the
        // lock and parses again.
        if (adConfig == null) {
            synchronized (SettingsHelper.class) {
                if (adConfig == null) {
                    String json = SPUtils.getString("ad_info_content", null);
                    adConfig = JSON.parseObject(json, AdConfig.class);
                }
            }
        }
        return adConfig;
    }


    public static void setDownloadTaskNum(int value) {
        SPUtils.put("download_task_num", value);
    }


    /**
     * Always stores the value and posts EVT_FUNCTION_FULL_SCREEN, even when nothing changed. On
     * notch screens only the stored value changes; elsewhere the window's FLAG_FULLSCREEN is added
     * or cleared to match.
     */
    public static void setFullScreen(Activity context, boolean fullScreen) {
        SPUtils.put("settings_full_screen", fullScreen);
        EventUtils.post(EventConstants.EVT_FUNCTION_FULL_SCREEN);
        if(!CommonUtils.isNotchScreen()){
            Window window = context.getWindow();
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Sets the night bits of uiMode twice, first on the application context's Resources and then
     * on the given context's, so both resolve night or day resources. Clearing UI_MODE_NIGHT_MASK
     * before OR-ing leaves the other uiMode bits untouched.
     */
    public static void setNightMode(Context context, boolean isNight) {
        //noinspection deprecation
        DisplayMetrics dm = AppHolder.getInstance().getContext().getResources().getDisplayMetrics();
        //noinspection deprecation
        Configuration config = AppHolder.getInstance().getContext().getResources().getConfiguration();
        config.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        config.uiMode |= isNight ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        //noinspection deprecation
        AppHolder.getInstance().getContext().getResources().updateConfiguration(config, dm);
        // Stores and posts only when the stored flag differs, so reapplying the current value
        // posts nothing; once this block has stored the new value, the matching block below finds
        // them equal.
        if (isNightMode() != isNight) {
            SPUtils.put("settings_night_mode", isNight);
            EventUtils.post(EventConstants.EVT_FUNCTION_NIGHT_MODE);
        }

        DisplayMetrics dm1 = context.getResources().getDisplayMetrics();
        Configuration config1 = context.getResources().getConfiguration();
        config1.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
        config1.uiMode |= isNight ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
        context.getResources().updateConfiguration(config1, dm1);
        if (isNightMode() != isNight) {
            SPUtils.put("settings_night_mode", isNight);
            EventUtils.post(EventConstants.EVT_FUNCTION_NIGHT_MODE);
        }
    }

    public static void setDownloadPath(String path) {
        SPUtils.put("download_path", path);
    }

    /**
     * Stores any boolean key, but always posts the clear-history event whatever the key is.
     */
    public static void saveBooleanSetting(String key, boolean isOpen) {
        SPUtils.put(key, isOpen);
        EventUtils.post(EventConstants.EVT_FUNCTION_SET_CLEAR_HISTORY);
    }

    public static void setAdBlockEnabled(boolean enabled) {
        SPUtils.put("settings_ad_block", enabled);
    }


    public static File getDownloadDir() {
        // Returns the stored folder, creating it if needed. If creation fails or an exception is
        // thrown, the stored path is cleared and the public Downloads directory is returned; an
        // empty stored path also yields Downloads, without clearing.
        String path = SPUtils.getString("download_path");
        try {
            if (!TextUtils.isEmpty(path)) {
                File parent = new File(path);
                if (!parent.exists()) {
                    boolean madeDirs = parent.mkdirs();
                    if (!madeDirs) {
                        SPUtils.clear("download_path");
                        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    }
                }
                return parent;
            }
        } catch (Exception e) {
            LogUtils.logException(e);
            SPUtils.clear("download_path");
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }


    public static void setFontSelected(int index) {
        SPUtils.put("settings_font_selected", index);
        EventUtils.post(EventConstants.EVT_FUNCTION_SET_FONT_SIZE);
    }

    public static void setAdBlockTipsEnabled(boolean enabled) {
        SPUtils.put("settings_ad_block_tips", enabled);
    }

    public static int getDownloadTaskNum() {
        return SPUtils.getInt("download_task_num", 2);
    }

    public static void setPicMode(int value) {
        SPUtils.put("pic_mode", value);
        EventUtils.post(EventConstants.EVT_FUNCTION_NO_IMAGE);
    }

    public static void setBrightnessEnabled(boolean enabled) {
        SPUtils.put("settings_brightness", enabled);
        EventUtils.post(EventConstants.EVT_TOOLBOX_SET_BRIGHTNESS);
    }

    public static int getFontSelected() {
        return SPUtils.getInt("settings_font_selected", 2);
    }

    public static void setSavePassword(int value) {
        SPUtils.put("save_password", value);
    }

    public static void setIncognito(boolean enabled) {
        SPUtils.put("settings_incognito", enabled);
        EventUtils.post(EventConstants.EVT_FUNCTION_INCOGNITO);
    }


    public static void setSearchEngine(int index) {
        SPUtils.put("search_engines", index);
        EventUtils.post(EventConstants.EVT_FUNCTION_SET_SEARCHER_ENGINE);
    }


    public static void setMsgNotificationEnabled(boolean enabled) {
        SPUtils.put("msg_notification", enabled);
    }

    public static NightModeConfig getNightModeConfig() {
        // Same lazy double-checked parse as getAdConfig, for night_mode_content, sharing the same
        // class lock.
        if (nightModeConfig == null) {
            synchronized (SettingsHelper.class) {
                if (nightModeConfig == null) {
                    String json = SPUtils.getString("night_mode_content", null);
                    nightModeConfig = JSON.parseObject(json, NightModeConfig.class);
                }
            }
        }
        return nightModeConfig;
    }


    public static void setUaSelected(boolean selected) {
        SPUtils.put("settings_ua_selected_v1", selected);
        EventUtils.post(EventConstants.EVT_FUNCTION_SET_UA);
    }

    public static void setQuickSearch(boolean enabled) {
        SPUtils.put("quick_search", enabled);
        EventUtils.post(EventConstants.EVT_FUNCTION_QUICK_SEARCH);
    }


    public static boolean isAlwaysEnabled() {
        // Constant true; no preference is read.
        return true;
    }

    public static boolean isAdBlockEnabled() {
        return ConditionUtils.getBoolean(true, "settings_ad_block");
    }

    public static int getPicMode() {
        // Uses SPUtils' own default for pic_mode, unlike the other int getters here, which pass
        // one.
        return SPUtils.getInt("pic_mode");
    }


    public static boolean isAdBlockTipsEnabled() {
        return ConditionUtils.getBoolean(true, "settings_ad_block_tips");
    }


    public static boolean isBrightnessEnabled() {
        return SPUtils.getBoolean("settings_brightness");
    }


    public static boolean isDownloadPathValid() {
        // Only checks that the stored folder exists; unlike getDownloadDir it never creates it or
        // clears the key, and it returns false for an empty path.
        String path = SPUtils.getString("download_path");
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            return file.exists();
        }
        return false;
    }


    public static boolean isExitClearHistoryEnabled() {
        return ConditionUtils.getBoolean(false, "settings_exit_clear_history");
    }


    public static boolean isShortCutInitialized() {
        return SPUtils.getBoolean("short_cut_init");
    }


    public static boolean isFullScreen() {
        // Also read in the activity's onGlobalLayout to choose between the visible frame's bottom
        // and its height.
        return ConditionUtils.getBoolean(false, "settings_full_screen");
    }


    public static boolean isIncognito() {
        return SPUtils.getBoolean("settings_incognito");

    }


    public static boolean isQuickSearch() {
        return ConditionUtils.getBoolean(false, "quick_search");
    }

    public static boolean isMsgNotificationEnabled() {
        return ConditionUtils.getBoolean(true, "msg_notification");
    }

    public static boolean isNightMode() {
        // Read by setNightMode to decide whether to store and post, and by the activity's history
        // hook to pick the day or night script.
        return SPUtils.getBoolean("settings_night_mode");
    }


    public static int getSavePassword() {
        return SPUtils.getInt("save_password", 0);
    }


    public static int getSearchEngine() {
        return SPUtils.getInt("search_engines", 0);
    }


    public static int getToolbarStyle() {
        // Clamps to 0..1: a stored 5 reads as 1, and -3 as 0.
        int index = SPUtils.getInt("toolbar_style_index", 0);
        index = index < 0 ? 0 : index;
        index = index > 1 ? 1 : index;
        return index;
    }

    public static boolean isUaSelected() {
        return ConditionUtils.getBoolean(false, "settings_ua_selected_v1");
    }


    public static boolean isFullVersion() {
        return ConditionUtils.getBoolean(false, "settings_full_version");
    }


    public static boolean isSlideEnabled() {
        return ConditionUtils.getBoolean(true, "settings_slide_enable");
    }

    public static boolean isRecoveryHistoryEnabled() {
        return ConditionUtils.getBoolean(true, "settings_recovery_history");
    }
}
