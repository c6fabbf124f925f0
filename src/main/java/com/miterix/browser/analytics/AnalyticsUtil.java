/*
 * Sends analytics events to two trackers, one backed by Firebase and one backed by Flurry. Each
 * tracker is created lazily as a process-wide singleton. Generic events go through logEventMap,
 * which first prints a boxed log entry when the force_log_mode preference is true. It then
 * forwards the event to each tracker whose USE_ flag is set. The named event methods call both
 * trackers directly, Firebase first and then Flurry, without checking those flags. release drops
 * both instances, so the next call builds new ones.
 */
package com.miterix.browser.analytics;

import android.text.TextUtils;
import android.util.Log;

import com.miterix.browser.analytics.firebase.FireBaseTracker;
import com.miterix.browser.analytics.flurry.FlurryTracker;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.DateUtils;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {

    /**
     * Compile-time switches read only by logEventMap; the per-event forwarders further down do not
     * consult them.
     */
    public static final boolean USE_FLURRY = true;
    public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";

    public static final boolean USE_FIRE_BASE = true;


    /**
     * volatile is what makes the double-checked locking in the getters work: without it, another
     * thread could see the reference before the tracker's construction is visible to it.
     */
    private static volatile AnalyticsTracker flurryInstance;
    private static volatile AnalyticsTracker fireBaseInstance;


    public static AnalyticsTracker getFlurryInstance() {
        // The first null check skips locking once the tracker exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a tracker.
        if (flurryInstance == null) {
            synchronized (AnalyticsUtil.class) {
                if (flurryInstance == null) {
                    flurryInstance = new FlurryTracker();
                }
            }
        }

        return flurryInstance;
    }

    public static AnalyticsTracker getFireBaseInstance() {
        if (fireBaseInstance == null) {
            synchronized (AnalyticsUtil.class) {
                if (fireBaseInstance == null) {
                    fireBaseInstance = new FireBaseTracker();
                }
            }
        }

        return fireBaseInstance;
    }

    /**
     * Only clears the references and calls nothing on the trackers. Any later getter call,
     * including from a forwarder below, quietly creates a fresh instance.
     */
    public static void release() {
        fireBaseInstance = null;
        flurryInstance = null;
    }

    public static void logEvent(String name) {
        logEventMap(name, null);
    }

    /**
     * The event name doubles as the single parameter key, so logEvent("rsa_devices",
     * "devices_all") sends the map {rsa_devices=devices_all}.
     */
    public static void logEvent(String name, String param) {
        logEventMap(name, new HashMap<String, String>() {{
            put(name, param);
        }});
    }

    /**
     * The double-brace initialiser builds an anonymous HashMap subclass that captures key and
     * object and holds that one entry.
     */
    public static void logEvent(String name, String key, String object) {
        logEventMap(name, new HashMap<String, String>() {{
            put(key, object);
        }});
    }

    public static void logEventMap(String name, Map<String, String> map) {

        // The debug box is printed before dispatch and only when the preference is true. A null
        // map is printed as the text null instead of being dereferenced.
        if (SPUtils.getBoolean("force_log_mode")) {
            String mapString = map == null ? "null" : map.toString();
            Log.i("AnalyticsUtil", "\n" +
                    "\u250c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u252c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2510\n" +
                    "|  Event Name    |  " + name + "\n" +
                    "\u251c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u253c\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2524\n" +
                    "|  Event Params  |  " + mapString + "\n" +
                    "\u2514\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2534\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2518\n");

        }

        // Both trackers receive the same map instance, which may be null when called through
        // logEvent(name).
        if (USE_FIRE_BASE) {
            getFireBaseInstance().logEventMap(name, map);
        }
        if (USE_FLURRY) {
            getFlurryInstance().logEventMap(name, map);
        }
    }

    /**
     * A time of 0 always logs devices_all. The devices_dau event also needs a Google revenue
     * build, a non-full version and DateUtils.isANewday(time) to return true. So when time is 0
     * and all three checks pass, both events fire in one call.
     */
    public static void logRSAEvent(long time) {
        if (time == 0) {
            logEvent("rsa_devices", "devices_all");
        }

        if (CommonUtils.isGoogleRevenueVersion() && !SettingsHelper.isFullVersion() && DateUtils.isANewday(time)) {
            logEvent("rsa_devices", "devices_dau");
        }
    }

    //switch settings record Swtich event
    public static void settingsSwitchEvent(String swithName, boolean flag) {
        getFireBaseInstance().settingsSwitchEvent(swithName, flag);
        getFlurryInstance().settingsSwitchEvent(swithName, flag);
    }

    public static void addBookmarkEvent(String title) {
        getFireBaseInstance().addBookmarkEvent(title);
        getFlurryInstance().addBookmarkEvent(title);
    }

    public static void addShortCutEvent(String url) {
        getFireBaseInstance().addShortCutEvent(url);
        getFlurryInstance().addShortCutEvent(url);
    }

    public static void showDialogEvent(String title, String contentKey) {
        getFireBaseInstance().showDialogEvent(title, contentKey);
        getFlurryInstance().showDialogEvent(title, contentKey);
    }

    public static void hotUpdateEvent(String version, ArrayList<String> json) {
        getFireBaseInstance().hotUpdateEvent(version, json);
        getFlurryInstance().hotUpdateEvent(version, json);
    }

    public static void logHomePagePVEvent(String logType) {
        logHomePagePVEvent(null, logType);
    }

    /**
     * The event name is homepage_pv_rsa for a non-full Google revenue build and homepage_pv
     * otherwise. The eventName argument becomes the parameter key and falls back to that same
     * event name when null or empty. Example: logHomePagePVEvent("search") on a full version logs
     * homepage_pv with {homepage_pv=search}.
     */
    public static void logHomePagePVEvent(String eventName, String logType) {

        String eventNamePV;

        if (CommonUtils.isGoogleRevenueVersion() && !SettingsHelper.isFullVersion()) {
            eventNamePV = "homepage_pv_rsa";
        } else {
            eventNamePV = "homepage_pv";
        }

        eventName = TextUtils.isEmpty(eventName) ? eventNamePV : eventName;



        AnalyticsUtil.logEvent(eventNamePV, eventName, logType);

    }

    public static void videoPlay(String videoHost) {
        getFireBaseInstance().videoPlay(videoHost);
        getFlurryInstance().videoPlay(videoHost);
    }

    public static void checkDownloadFile(String url) {
        getFireBaseInstance().checkDownloadFile(url);
        getFlurryInstance().checkDownloadFile(url);
    }

    public static void downloadType(String type) {
        getFireBaseInstance().downloadType(type);
        getFlurryInstance().downloadType(type);
    }

    public static void openReceivedPushMessageEvent(String title) {
        getFireBaseInstance().openReceivedPushMessageEvent(title);
        getFlurryInstance().openReceivedPushMessageEvent(title);
    }

    public static void closePushMessageEvent(boolean isOpen) {
        getFireBaseInstance().closePushMessageEvent(isOpen);
        getFlurryInstance().closePushMessageEvent(isOpen);
    }

    public static void savePageHostEvent(String host) {
        getFireBaseInstance().savePageHostEvent(host);
        getFlurryInstance().savePageHostEvent(host);
    }

    public static void visitWebsiteEvent(String url) {
        // Empty urls and the exact string home.html send nothing. The comparison is exact
        // equality, so a url that only contains home.html is still reported.
        if (!TextUtils.isEmpty(url) && !url.equals("home.html")) {
            getFireBaseInstance().visitWebsiteEvent(url);
            getFlurryInstance().visitWebsiteEvent(url);
        }
    }

    public static void receivedPushMessageEvent(String category) {
        getFireBaseInstance().receivedPushMessageEvent(category);
        getFlurryInstance().receivedPushMessageEvent(category);
    }

    public static void menuSwitchEvent(String eventName, boolean isNightModel) {
        getFireBaseInstance().menuSwitchEvent(eventName, isNightModel);
        getFlurryInstance().menuSwitchEvent(eventName, isNightModel);
    }

    public static void showDownloadVideo() {
        getFireBaseInstance().showDownloadVideo();
        getFlurryInstance().showDownloadVideo();
    }

    public static void clickedDownloadVideo(String url) {
        getFireBaseInstance().clickedDownloadVideo(url);
        getFlurryInstance().clickedDownloadVideo(url);
    }

    public static void enterInYoutubePlayer() {
        getFireBaseInstance().enterInYoutubePlayer();
        getFlurryInstance().enterInYoutubePlayer();
    }


    public static void userLanguageEvent() {
        getFireBaseInstance().userLanguageEvent();
        getFlurryInstance().userLanguageEvent();
    }

    public static void userNetWorkEvent() {
        getFireBaseInstance().userNetWorkEvent();
        getFlurryInstance().userNetWorkEvent();
    }

    public static void adBlockEvent(String url) {
        getFireBaseInstance().adBlockEvent(url);
        getFlurryInstance().adBlockEvent(url);
    }

    public static void homeLogoClickEvent() {
        getFireBaseInstance().homeLogoClickEvent();
        getFlurryInstance().homeLogoClickEvent();
    }

    public static void inputRecentClickEvent(String url) {
        getFireBaseInstance().inputRecentClickEvent(url);
        getFlurryInstance().inputRecentClickEvent(url);
    }

    public static void setAsDefaultEvent() {
        getFireBaseInstance().setAsDefaultEvent();
        getFlurryInstance().setAsDefaultEvent();
    }

    public static void homeEnter() {
        getFireBaseInstance().homeEnter();
        getFlurryInstance().homeEnter();
    }

    public static void enterIntoSecondScreenEvent() {
        getFireBaseInstance().enterIntoSecondScreenEvent();
        getFlurryInstance().enterIntoSecondScreenEvent();
    }
}
