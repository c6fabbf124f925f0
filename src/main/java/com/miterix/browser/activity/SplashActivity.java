/*
 * Runs launch and upgrade setup on the splash screen, then hands the launching intent on to
 * BrowserActivity. initView shows a guide pager when its stored flag is set and checks free memory
 * and storage on a background thread. It migrates stored preferences when the app version or a
 * stored marker string changes, and may seed operator or regional bookmarks in the background.
 * Navigation happens from one place per launch: the guide's click when the guide shows, otherwise
 * either immediately or after the operator bookmark task finishes when that task runs.
 */
package com.miterix.browser.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.google.android.youtube.player.YouTubeIntents;
import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.speeddial.DialSwitchHelper;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.view.GuideViewPager;
import com.belbefen.utils.AppVersionUtils;
import com.belbefen.utils.FileUtils2;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

public class SplashActivity extends BaseActivity {
    @Bind(R.id.j2)
    ViewGroup launch_root_view;
    /**
     * Set from the stored flag in initView. When true, leaving the splash is left to the guide
     * click, and every other navigation path checks it and does nothing.
     */
    boolean showGuide = true;

    @Override
    public int getLayoutId() {
        return R.layout.as;
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void initView(View view) {
        BrowserApp.startupState = 1;

        // The default is false, so the guide appears only if the flag was stored as true. It is
        // written back to false below, so it shows on this launch only.
        showGuide = SPUtils.getBoolean("show_guide", false);
        if (showGuide) {
            AnalyticsUtil.logEvent("guide_pv", "guide_pv");
            GuideViewPager mViewPager = new GuideViewPager(this);
            // Both -1 values are MATCH_PARENT for width and height, so the pager fills the root
            // view.
            launch_root_view.addView(mViewPager, -1, -1);
            mViewPager.setOnPagerClickCallBack(new GuideViewPager.OnPagerClickCallBack() {
                @Override
                public void onPagerClick(int position) {
                    AnalyticsUtil.logEvent("guide_pv", "guide_ok");
                    // Reuses the launching intent with only its class changed, so any data and
                    // extras it carried reach BrowserActivity. finish then drops the splash from
                    // the back stack.
                    Intent intent = getIntent();
                    intent.setClass(SplashActivity.this, BrowserActivity.class);
                    startActivity(intent);

                    finish();
                }
            });

            SPUtils.put("show_guide", false);

        }


        // The resource checks run off the UI thread, so each exit path posts its toast and
        // System.exit back to the UI thread.
        BrowserApp.runInBackground(new Runnable() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                // Shifting by 20 converts bytes to MiB. For example, 52,428,800 bytes >> 20 = 50,
                // which passes, while anything under 50 MiB shows a toast and ends the process.
                long memSize = mi.availMem >> 20;

                if (memSize < 50) {
                    SplashActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(BrowserApp.getAppContext(),
                                    "no enough memory", Toast.LENGTH_SHORT).show();
                            System.exit(0);
                        }
                    });
                    return;
                }

                int sdkVersion = android.os.Build.VERSION.SDK_INT;
                File path = Environment.getDataDirectory();
                StatFs stat = new StatFs(path.getPath());
                long availableBlocks = stat.getAvailableBlocksLong();
                long blockSize = stat.getBlockSizeLong();
                // Free bytes on the data partition divided twice by 1024 gives MiB. For example,
                // 4096-byte blocks times 25,600 free blocks = 100 MiB, just enough to skip the
                // cleanup.
                long availableStorage = blockSize * availableBlocks / 1024 / 1024;
                if (availableStorage < 100) {
                    LogUtils.logDebug("TTT storage less than 100MB");
                    // Below 100 MiB the tab image cache file is deleted. The app exits only if
                    // that deletion throws, not merely because space stays low.
                    try {
                        FileUtils2.deleteFile(FileUtils2.getDefaultDir(), "tab_image_cache_file");
                    } catch (Exception e) {
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(BrowserApp.getAppContext(),
                                        "Not enough storage available", Toast.LENGTH_SHORT).show();
                                System.exit(0);
                            }
                        });
                    }
                }
            }
        });

        // This only turns the YouTube plugin setting off, when no app can resolve a YouTube
        // play-video intent. It is never switched back on here.
        boolean canResolveYoutube = YouTubeIntents.canResolvePlayVideoIntent(BrowserApp.getAppContext());
        if (!canResolveYoutube) {
            SPUtils.put("settings_youtube_plugin", false);
        }

        int lastVersionCode = SPUtils.getInt("last_version_code");
        // The block runs once per version change, because the current version code is stored at
        // its end.
        if (lastVersionCode != AppVersionUtils.getVersionCode()) {
            // Copies the old JSON map of card names to booleans into DialSwitchHelper one entry at
            // a time, then removes the old key. A parse or write failure is only printed, and
            // because last_version_code is still updated below, the copy is not tried again on the
            // next launch.
            if (lastVersionCode <= 1501) {
                try {
                    String OLD_CARD_SWITCH_KEY = "home_page_card_switch";
                    String json = SPUtils.getString(OLD_CARD_SWITCH_KEY, "");
                    if (!TextUtils.isEmpty(json)) {
                        Map<String, Boolean> map = JSON.parseObject(json, Map.class);
                        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                            DialSwitchHelper.setCardSwitch(entry.getKey(), entry.getValue());
                        }
                        SPUtils.clear(OLD_CARD_SWITCH_KEY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            TabManager.clearTabCache();

            // Full screen is reset only for upgrades from a stored code between 1 and 1247
            // inclusive. A stored 0 does not match.
            if (lastVersionCode > 0 && lastVersionCode <= 1247) {
                SPUtils.put("settings_full_screen", false);
            }

            // first_open_time and install_version_code are written only while still unset, so the
            // earliest recorded values survive later upgrades.
            if (SPUtils.getLong("first_open_time", -1L) < 0) {
                SPUtils.put("first_open_time", System.currentTimeMillis());
            }

            if (SPUtils.getInt("install_version_code", 0) == 0) {
                SPUtils.put("install_version_code", AppVersionUtils.getVersionCode());
            }

            SPUtils.put("last_version_code", AppVersionUtils.getVersionCode());
            SPUtils.put("version_upgrade_time", System.currentTimeMillis());

        }

        // Imports settings once from older preference files, guarded by a stored marker string.
        // After the marker is written, this block is skipped on later launches.
        String update = SPUtils.getString("pattern_upgrade_code", "");
        if (!update.equals("phoenix2.0.0")) {
            SharedPreferences skinPrefs = getSharedPreferences("skin_plugin_pref", MODE_PRIVATE);
            // Night mode is turned on when either skin plugin key is present, whatever its value.
            SettingsHelper.setNightMode(this, skinPrefs.contains("key_plugin_path") || skinPrefs.contains("key_plugin_pkg"));

            SharedPreferences settingsPrefs = getSharedPreferences("settings", MODE_PRIVATE);
            SettingsHelper.setPicMode(settingsPrefs.getInt("noImageIdx", 0));

            SharedPreferences settingsPrefs2 = getSharedPreferences("settings_2", MODE_PRIVATE);
            SettingsHelper.setIncognito(settingsPrefs2.getBoolean("incognito_mode", false));
            SettingsHelper.setBrightnessEnabled(settingsPrefs2.getBoolean("screen_always_light", false));

            SPUtils.put("pattern_upgrade_code", "phoenix2.0.0");
        }

        // Operator seeding runs once, because the flag is set in the finally block even when the
        // task fails. Navigation waits for that block, so BrowserActivity starts only after the
        // bookmarks are stored.
        if (CommonUtils.isOpVersion() && !SPUtils.getBoolean("is_op_bookmark_init")) {
            BrowserApp.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // The SIM operator code is matched against the first field of each asset
                        // line.
                        String lastSimNetworkOperator = tm.getSimOperator();
                        InputStream inputStream = getAssets().open("op");//文件名
                        byte[] buffer = android.support.design.util.AppUtils.INSTANCE.readStreamToBytes(inputStream);
                        String result = new String(buffer);

                        // Each line holds three comma-separated fields: operator code, home URL,
                        // and semicolon-separated bookmark URLs. Lines with any other field count
                        // are skipped. Because String.split drops trailing empty strings, a line
                        // such as a,b, yields two fields and is ignored.
                        String[] opArray = result.split("\n");
                        for (String opInfo : opArray) {
                            String[] opInfoArray = opInfo.split(",");
                            if (opInfoArray == null || opInfoArray.length != 3) {
                                continue;
                            }
                            if (opInfoArray[0].equals(lastSimNetworkOperator)) {
                                if (!TextUtils.isEmpty(opInfoArray[1])) {
                                    SPUtils.put("op_home_url", opInfoArray[1].startsWith("http") ? opInfoArray[1] : "http://" + opInfoArray[1]);
                                }
                                String[] bookmarkUrls = opInfoArray[2].split(";");
                                if (bookmarkUrls == null) {
                                    continue;
                                }
                                for (String url : bookmarkUrls) {
                                    BookmarkItem bookmarkItem = new BookmarkItem();
                                    bookmarkItem.setUrl(url.startsWith("http") ? url : "http://" + url);
                                    // The URL doubles as the title, since the asset line supplies
                                    // none.
                                    bookmarkItem.setTitle(bookmarkItem.getUrl());
                                    bookmarkItem.setCreateAt(System.currentTimeMillis());
                                    BookmarkDao.getInstance().addBookmark(bookmarkItem);
                                }
                            }
                        }

                    } catch (Exception e) {
                        LogUtils.logException(e);
                    } finally {
                        SPUtils.put("is_op_bookmark_init", true);
                        // Navigation is posted back to the UI thread from the background task. The
                        // showGuide check keeps the splash from leaving while the guide is
                        // visible.
                        SplashActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!showGuide) {
                                    Intent intent = getIntent();
                                    intent.setClass(SplashActivity.this, BrowserActivity.class);
                                    startActivity(intent);

                                    finish();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Without operator seeding, the splash leaves at once unless the guide is showing.
            if (!showGuide) {
                Intent intent = getIntent();
                intent.setClass(SplashActivity.this, BrowserActivity.class);
                startActivity(intent);

                finish();
            }

        }

        // Adds a Yandex bookmark only for the two listed brands. For other brands the URL stays
        // empty and nothing is added, but the shared flag is still set, which also stops operator
        // seeding on later launches.
        if (CommonUtils.isRU() && !SPUtils.getBoolean("is_op_bookmark_init")) {
            BrowserApp.runInBackground(new Runnable() {
                @Override
                public void run() {
                    BookmarkItem bookmarkItem = new BookmarkItem();
                    if ("tecno".equalsIgnoreCase(Build.BRAND)) {
                        bookmarkItem.setUrl("https://www.yandex.ru/?clid=2316551");
                    } else if ("infinix".equalsIgnoreCase(Build.BRAND)) {
                        bookmarkItem.setUrl("https://www.yandex.ru/?clid=2334101");
                    }
                    bookmarkItem.setTitle("Yandex");
                    bookmarkItem.setCreateAt(System.currentTimeMillis());
                    if (!TextUtils.isEmpty(bookmarkItem.getUrl())) {
                        BookmarkDao.getInstance().addBookmark(bookmarkItem);
                    }
                    SPUtils.put("is_op_bookmark_init", true);
                }
            });
        }

    }

    @Override
    protected int getStatusBarColor() {
        return super.getStatusBarColor();
    }
}
