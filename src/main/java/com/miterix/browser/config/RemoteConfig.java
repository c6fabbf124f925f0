/*
 * Holds browser settings served by Firebase Remote Config, backed by built-in defaults. A lazily
 * created singleton registers those defaults, parses the JSON-valued keys with fastjson into
 * arrays and rule objects, and, if the last fetch is over an hour old, fetches fresh values; on
 * success it activates them and re-parses the fields on the app's background pool. Most getters
 * return the parsed fields, while getBoolean and getString read keys directly and fall back to
 * false or an empty string on error. isFullscreenDomain matches a URL against the fullscreen
 * patterns.
 */
package com.miterix.browser.config;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.FixWebViewTitle;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.webcore.model.HeaderRule;
import com.miterix.browser.webcore.jsbridge.VideoSpiderRules;
import com.belbefen.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RemoteConfig {
    /**
     * Defaults keyed by remote parameter name, filled once at class load: JSON text for structured
     * keys, booleans or numbers for switches.
     */
    private static final Map<String, Object> defaultValues = new HashMap<>();
    /**
     * Locale string to news source index; a locale not listed here falls back to 0.
     */
    public static final Map<String, Long> localeNewsSourceIndex = new HashMap<>();

    static {
        localeNewsSourceIndex.put("hi_IN", 1L);

        // JSON array of HeaderRule objects, each giving a host and a list of name/value headers.
        String webViewHeader = "[{\"host\":\"alpha.example\",\"header\":[{\"name\":\"Referer\"," +
                "\"value\":\"http://www.alpha.example/index.html\"}]}]";
        defaultValues.put("extra_webview_headers", webViewHeader);

        String fixTitle = "[{\"url\":\".*alpha.example.*\",\"title\":\"Google custom search\"}]";
        defaultValues.put("fix_webview_titles", fixTitle);

        // JSON array of URL regular expressions.
        String hideUrls = "[\".*alpha.example.*\"]";
        defaultValues.put("hide_urls", hideUrls);

        // Each entry is matched by isFullscreenDomain against the whole URL, so entries carry .*
        // at the start and after the host.
        String fullScreenDomain = "[\".*bravo.example.*\"," +
                "\".*charlie.example.*\"," +
                "\".*[pd1|foxtrot].delta.example.*\"," +
                "\".*golf.example/.*\"," +
                "\".*.hotel.example/.*\"," +
                "\".*india.example/.*\"," +
                "\".*m.juliet.example/.*\"," +
                "\".*kilo.example/.*\"]";
        defaultValues.put("force_fullscreen_domains", fullScreenDomain);

        defaultValues.put("search_suggest_url", "https://www.google.com/complete/search?client=android&q=%s");
        // Not JSON: a comma-separated list of regexes split on commas in the constructor, so a
        // single pattern cannot contain a comma.
        defaultValues.put("ad_block_white_list", ".*lima.example.*,.*mike.example.*,.*www.november" +
                ".example.*,.*oscar.example.*,.*papa.example.*,.*quebec.example.*,.*bravo.example.*,.*charlie" +
                ".example.*,.*delta.example.*,.*kilo.example.*,.*romeo.example.*,.*m.juliet.example.*,.*sierra" +
                ".example.*,.*tango.example.*,.*uniform.example.*,.*alpha.example.*,.*victor" +
                ".example.*,.*india.example.*,.*whiskey.example.*,.*xray.example.*,.*yankee.example.*,.*zulu" +
                ".example.*,.*ember.example.*,.*.hotel.example.*,.*flint.example.*,.*golf.example.*");

        // Parsed into VideoSpiderRules: a list of domain regexes each with a limit, plus a default
        // of 100.
        String jsSpiderRules = "{\"custom\":[{\"domain\":\".*facebook.com.*\",\"limit\":0},{\"domain\":\".*twitter.com" +
                ".*\",\"limit\":0}," +
                "{\"domain\":\".*instagram.com.*\",\"limit\":0},{\"domain\":\".*google.com.*\",\"limit\":0}," +
                "{\"domain\":\".*baidu.com.*\",\"limit\":0},{\"domain\":\".*xnxx.com.*\",\"limit\":1024}," +
                "{\"domain\":\".*xvideos.com.*\",\"limit\":1024},{\"domain\":\".*pornhub.com.*\",\"limit\":1024}," +
                "{\"domain\":\".*xhamster.com.*\",\"limit\":1024}],\"default\":100}";
        defaultValues.put("js_video_spider_rules", jsSpiderRules);

        // main page switch
        defaultValues.put("home_page_switch_games", false);
        defaultValues.put("home_page_switch_youtube", false);
        defaultValues.put("home_page_switch_news", false);
        defaultValues.put("home_page_switch_adtiming_v2", false);
        defaultValues.put("home_page_news_ad", false);
        defaultValues.put("news_detail_banner_ad", false);
        // Chosen from the locale at class load: a locale string of hi_IN gives 1, any other gives
        // 0; a later locale change does not alter this default.
        defaultValues.put("news_source_index_ext",
                localeNewsSourceIndex.containsKey(CommonUtils.getLocaleString()) ? localeNewsSourceIndex.get(CommonUtils.getLocaleString()) : 0L);
        defaultValues.put("download_list_ad", false);
        defaultValues.put("home_page_switch_recommend_app", false);
        defaultValues.put("home_page_recommend_app_data", "");
        // default visibility
        defaultValues.put("home_page_switch_news_default", android.support.design.util.AppUtils.INSTANCE.isEnglishLanguage() || CommonUtils.isHindiLanguage());
        defaultValues.put("home_page_switch_games_default", false);
        defaultValues.put("home_page_switch_youtube_default", android.support.design.util.AppUtils.INSTANCE.isEnglishLanguage());
        defaultValues.put("home_page_switch_recommend_app_default", false);
        defaultValues.put("home_page_switch_most_visited", true);
        defaultValues.put("push_delay_one_day", false);
        defaultValues.put("home_theme_christmas_enable", false);
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RemoteConfig instance = null;
    private FirebaseRemoteConfig firebaseConfig;
    private HeaderRule[] remoteWebHeaders;
    private FixWebViewTitle[] remoteFixWebViewTitles;
    private String[] hideUrls;
    private VideoSpiderRules remoteSpiderRules;
    private String[] fullscreenDomains;
    private String[] adBlockWhiteList;

    /**
     * The first caller builds the instance under the class lock; later calls return it without
     * locking.
     */
    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Any exception, such as no default FirebaseApp in this process, is caught below and leaves
     * every field null; the array getters then return null, getBoolean false and getString "".
     */
    public RemoteConfig() {
        try {
            // Uses the Remote Config instance registered under the name "firebase".
            firebaseConfig = FirebaseApp.getInstance().get(RemoteConfigComponent.class).get("firebase");
            // Defaults go in before the reads below, so keys never fetched still resolve to the
            // values in defaultValues.
            firebaseConfig.setDefaults(defaultValues);

            FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
            configSettings.setDeveloperModeEnabled(false);
            firebaseConfig.setConfigSettings(configSettings.build());

            // Fields first hold whatever is currently active, or the defaults, so getters have
            // values before any fetch completes.
            remoteWebHeaders = JSON.parseObject(firebaseConfig.getString("extra_webview_headers"),
                    HeaderRule[].class);
            remoteFixWebViewTitles = JSON.parseObject(firebaseConfig.getString("fix_webview_titles"),
                    FixWebViewTitle[].class);
            hideUrls = JSON.parseObject(firebaseConfig.getString("hide_urls"),
                    String[].class);
            remoteSpiderRules = JSON.parseObject(firebaseConfig.getString("js_video_spider_rules"),
                    VideoSpiderRules.class);
            fullscreenDomains = JSON.parseObject(firebaseConfig.getString("force_fullscreen_domains"),
                    String[].class);
            // e.g. ".*a.example.*,.*b.example.*" becomes two patterns.
            adBlockWhiteList = firebaseConfig.getString("ad_block_white_list").split(",");

            // fetch again when the last fetch is older than an hour
            if (System.currentTimeMillis() - FirebaseApp.getInstance().get
                    (RemoteConfigComponent.class).get("firebase").getInfo().getFetchTimeMillis() > 3600 * 1000) {
                // Fetches only when the last fetch of the "firebase" instance is over 3,600,000 ms
                // (one hour) old; otherwise the values parsed above stay in place.
                firebaseConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Activation and re-parsing run on BrowserApp's pool, off the thread
                            // that delivers this callback; the fields are replaced one at a time.
                            BrowserApp.runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Fetched values are not visible to getString or
                                        // getBoolean until activated here.
                                        firebaseConfig.activateFetched();
                                        remoteWebHeaders = JSON.parseObject(
                                                firebaseConfig.getString("extra_webview_headers"),
                                                HeaderRule[].class);
                                        remoteFixWebViewTitles = JSON.parseObject(
                                                firebaseConfig.getString("fix_webview_titles"),
                                                FixWebViewTitle[].class);
                                        hideUrls = JSON.parseObject(firebaseConfig.getString("hide_urls"),
                                                String[].class);
                                        remoteSpiderRules = JSON.parseObject(
                                                firebaseConfig.getString("js_video_spider_rules"),
                                                VideoSpiderRules.class);
                                        fullscreenDomains = JSON.parseObject(
                                                firebaseConfig.getString("force_fullscreen_domains"),
                                                String[].class);
                                        adBlockWhiteList = firebaseConfig.getString("ad_block_white_list").split(",");

                                        Log.i("remote config", "web header=" + firebaseConfig.getString("extra_webview_headers"));
                                        Log.i("remote config", "fix title=" + firebaseConfig.getString("fix_webview_titles"));
                                        Log.i("remote config", "hide url=" + firebaseConfig.getString("hide_urls"));
                                        Log.i("remote config", "force full screen=" + firebaseConfig.getString("force_fullscreen_domains"));
                                        Log.i("remote config", "ad block white list=" + firebaseConfig.getString("ad_block_white_list"));
                                        Log.i("remote config", "home page switch news=" + firebaseConfig.getString("home_page_switch_news"));
                                        Log.i("remote config", "home page switch games=" + firebaseConfig.getString("home_page_switch_games"));
                                        Log.i("remote config", "home page switch youtube=" + firebaseConfig.getString("home_page_switch_youtube"));
                                        Log.i("remote config", "home page switch recommend app=" + firebaseConfig.getString("home_page_switch_recommend_app"));
                                        Log.i("remote config", "home page recommend app data=" + firebaseConfig.getString("home_page_recommend_app_data"));
                                        Log.i("remote config", "home page news ad =" + firebaseConfig.getString("home_page_news_ad"));
                                        Log.i("remote config", "news detail ad=" + firebaseConfig.getString("news_detail_banner_ad"));
                                        Log.i("remote config", "news source index=" + firebaseConfig.getLong("news_source_index_ext"));
                                        Log.i("remote config", "download list ad=" + firebaseConfig.getString("download_list_ad"));
                                        Log.i("remote config", "home theme christmas enable=" + firebaseConfig.getString("home_theme_christmas_enable"));
                                        Log.i("remote config", "fetch success");
                                    } catch (Exception e) {
                                        // A parse error stops the sequence, leaving fields
                                        // assigned before it with new values and the rest with old
                                        // ones.
                                        LogUtils.logError(e);
                                    }
                                }
                            });
                        } else {
                            // On a failed fetch nothing changes; the earlier values remain.
                            Log.i("remote config", "fetch failed");
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Reads the key from Firebase on every call; any error, including a null firebaseConfig, gives
     * false.
     */
    public boolean getBoolean(String key) {
        try {
            return firebaseConfig.getBoolean(key);
        } catch (Exception e) {
            Log.i("remote config", "get remote boolean error");
            LogUtils.logError(e);
            return false;
        }
    }

    /**
     * Returns the array itself, not a copy; null if the constructor failed.
     */
    public String[] getAdBlockWhiteList() {
        return adBlockWhiteList;
    }

    /**
     * Same as getBoolean but falls back to "" on error.
     */
    public String getString(String key) {
        try {
            return firebaseConfig.getString(key);
        } catch (Exception e) {
            Log.i("remote config", "get remote string error");
            LogUtils.logError(e);
            return "";
        }
    }
    public FixWebViewTitle[] getFixWebViewTitles() {
        return remoteFixWebViewTitles;
    }

    public VideoSpiderRules getSpiderRules() {
        return remoteSpiderRules;
    }

    public boolean isFullscreenDomain(String url) {
        try {
            for (String reg : fullscreenDomains) {
                if (Pattern.compile(reg).matcher(url).matches()) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
        return false;
    }

    /**
     * Parsed HeaderRule array, null if the constructor failed.
     */
    public HeaderRule[] getWebHeaders() {
        return remoteWebHeaders;
    }
}
