/*
 * Static helpers that configure a MixedWebView and classify URLs and hit results. isAdUrl turns
 * the lines of the "adrule" asset into regular expressions on first use, caches them in adRules
 * and matches each URL against them. The apply methods map setting values (image mode, desktop
 * flag, text scale index) onto the view. cacheResponse stores bytes under an MD5 name and prunes
 * old entries. isExternalScheme and isDownload sort HitResult types into link categories.
 */
package com.miterix.browser.webcore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebSettings;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.view.XToast;
import com.miterix.browser.webcore.model.HitResult;
import com.miterix.downloader.DownloadHelpers;
import com.belbefen.utils.FileUtils2;
import com.belbefen.utils.LogUtils;

import android.support.design.util.AppUtils;
import base.app.AppHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WebViewUtils {
    /**
     * Compiled ad patterns, built on the first isAdUrl call and shared by later calls. When the
     * asset yields no lines or a read fails, this stays null, so the next call reads the asset
     * again.
     */
    static Pattern[] adRules;

    /**
     * Returns true when any compiled pattern matches the whole URL. A null URL, a read failure and
     * an empty rule list all give false.
     */
    public static boolean isAdUrl(String url) {
        if (url == null) {
            return false;
        }
        if (adRules == null) {
            List<String> rules = new ArrayList<>();
            InputStream in = null;
            BufferedReader br = null;
            try {
                try {
                    in = BrowserApp.getAppContext().getAssets().open("adrule");
                    br = new BufferedReader(new InputStreamReader(in));
                    while (true) {
                        String rule = br.readLine();
                        if (rule == null) break;
                        rules.add(rule);
                    }
                    if (rules.size() > 0) {
                        adRules = new Pattern[rules.size()];
                        for (int i = 0; i < rules.size(); i++) {
                            // The chain rewrites filter syntax into a regex. Dots and question
                            // marks are escaped, "*" becomes ".*", "^" becomes an optional
                            // separator class, "||" becomes a scheme plus any subdomains, and a
                            // leading "|" anchors the start. The escapes must run before "||" and
                            // "^" insert their own regex text, or that text would be escaped
                            // again. For example, "||ads.example.com^" becomes
                            // "^http(s)?://([a-zA-Z0-9][\-a-zA-Z0-9]{0,62}\.)*ads\.example\.com[^a-zA-Z0-9_\-\.%]?"
                            // before its end is handled.
                            String rule = rules.get(i).replaceAll("\\.", "\\\\\\.")
                                    .replaceAll("\\?", "\\\\\\?")
                                    .replaceAll("\\*", ".\\*")
                                    .replaceAll("\\^", "[^a-zA-Z0-9_\\\\\\-\\\\\\.%]?")
                                    .replaceAll("\\|\\|", "^http(s)\\?://([a-zA-Z0-9][\\\\\\-a-zA-Z0-9]{0,62}\\\\\\.)\\*")
                                    .replaceAll("^\\|", "\\^");
                            if (rule.endsWith("|")) {
                                rule = rule.replaceAll("\\|$", "\\$");
                            } else {
                                rule = rule.replaceAll("$", ".\\*\\$");
                            }
                            adRules[i] = Pattern.compile(rule);
                        }
                    }
                } catch (IOException e) {
                    LogUtils.error(e);
                    // Reading fails before adRules is assigned, so it stays null and a later call
                    // retries the asset.
                    return false;
                }
            } finally {
                // Close errors are swallowed so they cannot change the result.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
            }
            if (AppUtils.INSTANCE.isEmptyArray(adRules)) {
                return false;
            }
        }
        try {
            if (adRules.length > 0) {
                for (Pattern p : adRules) {
                    // The first matching pattern decides, and the rest are not tried.
                    if (p.matcher(url).matches()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return false;
    }

    /**
     * Mode 0 always shows images, 1 always hides them, and 2 hides them only on a mobile
     * connection. Any other value leaves the view unchanged.
     */
    public static void applyImageMode(MixedWebView webView, int mode) {
        if (webView == null) return;
        switch (mode) {
            case 0:
                webView.setNoImage(false);
                break;
            case 1:
                webView.setNoImage(true);
                break;
            case 2:
                ConnectivityManager manager = (ConnectivityManager) AppHolder.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
                // With no connectivity service or no active network the type is -1, which falls
                // into the default branch and keeps images on.
                int type = networkInfo == null ? -1 : networkInfo.getType();
                switch (type) {
                    case ConnectivityManager.TYPE_MOBILE:
                        webView.setNoImage(true);
                        break;
                    default:
                    case ConnectivityManager.TYPE_WIFI:
                        webView.setNoImage(false);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * In mobile mode, releases before M take the platform default agent with every "wv" removed,
     * so "...; wv) AppleWebKit" becomes "...; ) AppleWebKit". Later releases use the downloader's
     * agent. Desktop mode sends a fixed Windows Chrome string.
     */
    public static void applyUserAgentMode(MixedWebView webView, boolean isDesktop) {
        if (webView == null) return;
        if (!isDesktop) {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    String defUA = WebSettings.getDefaultUserAgent(BrowserApp.getAppContext());
                    defUA = defUA.replaceAll("wv", "");
                    webView.setUserAgent(defUA);
                } else {
                    webView.setUserAgent(DownloadHelpers.getUserAgent());
                }
            } catch (Exception e) {
                // Any failure while setting the mobile agent shows a toast and ends the process
                // through System.exit(0).
                XToast.showToast("No available WebView exists, force stop");
                System.exit(0);
            }
        } else {
            webView.setUserAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/55.0.2883.91 Safari/537.36");
        }
    }

    /**
     * Writes data to web_cache under the MD5 hex of the URL, so the same URL overwrites its
     * earlier file. Null data is ignored and failures are only logged.
     */
    public static void cacheResponse(String url, byte[] data) {
        if (data == null) {
            return;
        }
        try {
            File dir = FileUtils2.getDir(new String[]{"web_cache"});
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File cacheFile = new File(dir, AppUtils.INSTANCE.md5Hex(url));
            FileUtils2.writeBytes(cacheFile, data);
            // After each write the whole directory is swept, deleting any file last modified more
            // than 240 hours ago. 240*60*60*1000 is 864,000,000 ms, which still fits in an int.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (System.currentTimeMillis() - f.lastModified() > 240 * 60 * 60 * 1000) { //keep 10 days
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    public static boolean isExternalScheme(HitResult result) {
        if (result != null) {
            boolean isExternal = false;
            switch (result.getType()) {
                case 1:
                case 6:
                case 7:
                case 8:
                    isExternal = true;
                default:
                    break;
            }
            // An extra starting with "#" is a fragment of the current page, so it cancels the
            // external flag.
            if (isExternal && result.getExtra() != null && result.getExtra().toLowerCase().startsWith("#")) {
                isExternal = false;
            }
            // wtai: links count as external as well
            if (!isExternal && result.getExtra() != null && result.getExtra().toLowerCase().startsWith("wtai:")) {
                isExternal = true;
            }
            return isExternal;
        }
        return false;
    }

    /**
     * Types 5, 6 and 8 count as downloads. The result must not be null, since it is dereferenced
     * directly.
     */
    public static boolean isDownload(HitResult result) {
        return result.getType() == 5 ||
                result.getType() == 6 ||
                result.getType() == 8;
    }

    /**
     * scaleConfig is an index into SettingsHelper.FONT_SCALES and must lie within its bounds.
     */
    public static void applyTextZoom(MixedWebView webView, int scaleConfig) {
        if (webView != null) {
            webView.setTextZoom(SettingsHelper.FONT_SCALES[scaleConfig]);
        }
    }
}
