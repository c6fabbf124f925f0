package com.miterix.browser.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.view.dialog.ShareDialog;
import com.belbefen.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Build, device and locale facts the screens branch on, plus the share and click helpers.
 */
public class CommonUtils {

    /**
     * A second tap within this time is dropped by canClick.
     */
    private static final long CLICK_INTERVAL_MS = 500;

    /**
     * EU members plus the other EEA states and the UK, where the privacy policy prompt is shown.
     */
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    private static long lastClickTime;

    /**
     * False when called again within 500 ms of the last accepted call, so double taps open
     * nothing twice.
     */
    public static boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * The Google Play build, whose home page is MainFragment unless settings_full_version is on.
     * It is the only build made from this source.
     */
    public static boolean isGoogleRevenueVersion() {
        return true;
    }

    /**
     * Builds made outside the store leave out the YouTube plugin; this is the store build.
     */
    public static boolean isOutVersion() {
        return false;
    }

    /**
     * Pre-install builds (on the device image) run one web view per tab; this is the store build.
     */
    public static boolean isPreInstallVersion() {
        return false;
    }

    /**
     * Operator builds carry the "op" asset (per-SIM home page and bookmarks, read by
     * SplashActivity).
     */
    public static boolean isOpVersion() {
        try {
            String[] assets = BrowserApp.getAppContext().getAssets().list("");
            return assets != null && Arrays.asList(assets).contains("op");
        } catch (IOException e) {
            LogUtils.logException(e);
            return false;
        }
    }

    public static boolean isEU() {
        return EU_COUNTRIES.contains(getCountry());
    }

    public static boolean isRU() {
        return "RU".equals(getCountry());
    }

    /**
     * The two "in" markets: India (country IN) and Indonesia (country ID, language code "in").
     */
    public static boolean isIndiaOrIndonesia() {
        String country = getCountry();
        return "IN".equals(country) || "ID".equals(country);
    }

    public static boolean isHindiLanguage() {
        return "hi".equals(Locale.getDefault().getLanguage());
    }

    /**
     * The default locale as language_COUNTRY, e.g. "hi_IN".
     */
    public static String getLocaleString() {
        return Locale.getDefault().toString();
    }

    /**
     * The SIM's country, else the network's, else the locale's, upper case.
     */
    private static String getCountry() {
        String country = null;
        Context context = BrowserApp.getAppContext();
        TelephonyManager tm = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            if (TextUtils.isEmpty(country)) {
                country = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }

    /**
     * "wifi", "mobile" (any other connection) or "none".
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) BrowserApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * True in the process named after the package, false in the app's other processes.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        return false;
    }

    /**
     * True when the device declares a display cutout, so the status bar area is never given to
     * full-screen content.
     */
    public static boolean isNotchScreen() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
        return id > 0 && !TextUtils.isEmpty(res.getString(id));
    }

    /**
     * The bundled icon for url's site, "icons/&lt;host&gt;.png" in the assets with a leading www.,
     * m. or mobile. dropped, or null when none is bundled.
     */
    public static String getLocalIconRelativePath(String url) {
        String host = UrlUtils.getHost(url);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String name = host.replaceFirst("^(www|m|mobile)\\.", "") + ".png";
        try {
            String[] icons = BrowserApp.getAppContext().getAssets().list("icons");
            if (icons != null && Arrays.asList(icons).contains(name)) {
                return "icons/" + name;
            }
        } catch (IOException e) {
            LogUtils.logException(e);
        }
        return null;
    }

    public static void shareText(Context context, String subject, String text) {
        ShareDialog.showShareTextDialog(context, subject, text);
    }

    /**
     * path is a file path or, when no such file exists, a URI string.
     */
    public static void shareImage(Context context, String subject, String path) {
        ShareDialog.showShareImageDialog(context, subject, path);
    }

    public static void shareDownload(Context context, String subject, String filePath, String mimeType,
                                     ShareDialog.OnDialogListener listener) {
        ShareDialog.showShareDownloadDialog(context, subject, filePath, mimeType, listener);
    }
}
