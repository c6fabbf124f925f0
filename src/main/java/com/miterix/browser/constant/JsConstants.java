/*
 * Builds the JavaScript string to inject into a page, by joining fragments from Remote and
 * ScriptProvider according to the current settings and the page URL. The fragments are added in a
 * fixed order: autofill, then the night-mode or default script, ad blocking, the YouTube script, a
 * per-site ad loader, the translate script, the video script, and the div-background script. Any
 * failure stops the building and returns what has been joined so far. A failure in the per-site ad
 * step skips only that step.
 */
package com.miterix.browser.constant;

import com.google.android.youtube.player.YouTubeIntents;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.bean.AdConfigJsItem;
import com.miterix.browser.bean.NightModeConfigItem;
import com.miterix.browser.utils.Remote;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.webcore.jsbridge.ScriptProvider;
import com.belbefen.utils.LogUtils;

import java.net.URL;
import java.util.regex.Pattern;

/**
 * 调用JS相关方法.
 *
 */

public class JsConstants {

    //默认的错误时要注入的js
    public static String ERROR_JS_SRC = "document.body.innerHTML=\"\"";


    /**
     * Returns at least the autofill script, because every later fragment is appended to it.
     */
    public static String getInjectString(String url) {
        // The autofill script is the starting value, so it is what comes back if the URL cannot be
        // parsed.
        String js = Remote.getAutoFillJs();
        try {
            URL u = new URL(url);
            if (SettingsHelper.isNightMode()) {
                boolean isNightModeDomain = false;
                if (SettingsHelper.getNightModeConfig() != null && SettingsHelper.getNightModeConfig().getNightModeList() != null) {
                    NightModeConfigItem[] items = SettingsHelper.getNightModeConfig().getNightModeList();
                    for (NightModeConfigItem item : items) {
                        // The match is a substring test on the whole URL, not only the host, so a
                        // domain appearing in a query string also counts.
                        if (url.contains(item.getNightModeDomain())) {
                            isNightModeDomain = true;
                            break;
                        }
                    }


                    if (!isNightModeDomain) {
                        for (String s : NIGHT_MODE_DENY_LIST) {
                            if (url.contains(s)) {
                                isNightModeDomain = true;
                                break;
                            }
                        }
                    }

                    if (!isNightModeDomain) {
                        js += ScriptProvider.getInstance().getNightModeJs();
                    } else {
                        js += ScriptProvider.getInstance().getDefaultJs();
                    }
                } else {
                    js += ScriptProvider.getInstance().getNightModeJs();
                }
            } else {

                js += ScriptProvider.getInstance().getDefaultJs();

            }

            //开启外挂广告规则
            if (SettingsHelper.isAdBlockEnabled()) {
                // The ad-block script is appended after the theme script.
                js = js + Remote.getAdBlockJs();
            }


            // All three conditions must hold: the URL starts with the mobile YouTube watch prefix,
            // the plugin setting is on, and the YouTube app can resolve a play-video intent.
            if (url.startsWith("https://m.youtube.com/watch") && SettingsHelper.isYoutubePluginEnabled() && YouTubeIntents.canResolvePlayVideoIntent(BrowserApp.getAppContext())) {
                js = js + Remote.getYoutubeJs();
            }


            // This inner try means an invalid regex or other error in the ad config is logged, and
            // the build goes on with the translate step.
            try {
                //如果存在针对网址的价js
                if (SettingsHelper.getAdConfig() != null) {
                    if (SettingsHelper.getAdConfig().getAdJsMapList() != null) {
                        String jsStr = null;
                        AdConfigJsItem[] adConfigJsItems = SettingsHelper.getAdConfig().getAdJsMapList();
                        for (AdConfigJsItem adConfigJsItem : adConfigJsItems) {
                            // A domain value containing commas is treated as a list of regexes,
                            // each tried in turn.
                            if (adConfigJsItem.getAdJsDomain() != null && adConfigJsItem.getAdJsDomain().contains(",")) {
                                String[] arr = adConfigJsItem.getAdJsDomain().split(",");
                                for (String s : arr) {
                                    // matches() needs the whole URL to match, so a pattern must
                                    // cover the scheme and path too, for example
                                    // ".*example\\.com.*".
                                    if (s != null && Pattern.compile(s).matcher(url).matches()) {
                                        jsStr = adConfigJsItem.getAdJsUrl();
                                        break;
                                    }
                                }

                            } else {
                                if (adConfigJsItem.getAdJsDomain() != null && Pattern.compile(adConfigJsItem.getAdJsDomain()).matcher(url).matches()) {
                                    jsStr = adConfigJsItem.getAdJsUrl();
                                }
                            }
                            // The first config item that matches wins, and later items are not
                            // checked.
                            if (jsStr != null) {
                                break;
                            }
                        }

                        if (jsStr != null) {
                            if (url.contains("?")) {
                                url += "&";
                            } else {
                                url += "?";
                            }
                            url += "QRAHFYhjkjAASC6j=" + UrlUtils.encode(jsStr);
                            // The page-script template is formatted with the changed URL as its
                            // argument. The later host checks use u, which was parsed before this
                            // change, so the change does not affect them.
                            js = js + String.format(Remote.getPageJs("QRAHFYhjkjAASC6j"), url);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }


            //注入谷歌翻译代码
            if ("translate.googleusercontent.com".equals(u.getHost())) {
                js += Remote.getTranslateJs();
            }

            //获取当前页面的视频源码
            js += Remote.getVideoSpiderJs();


            //facebook和instagram页面额外注入获取div背景图的js
            if (u.getHost().contains("facebook.com") || u.getHost().contains("instagram.com")) {
                // Because this uses contains on the host, subdomains such as m.facebook.com also
                // match.
                js += Remote.getDivBgJs();
            }


        } catch (Exception e) {
            // Any exception leaves js as built up to the failing step, and that partial string is
            // returned.
            LogUtils.logException(e);
        }
        return js;
    }

    /**
     * Consulted only when the night-mode config list exists. It is matched as a substring of the
     * whole URL.
     */
    public static final String[] NIGHT_MODE_DENY_LIST = {
            "plus.google.com",
            "bing.com"
    };

}
