/*
 * Turns each typed app event into a named event with string parameters and hands it to
 * logEventMap, the one method a concrete service supplies. Most methods go through logEvent, which
 * wraps a single key and value in a new map. Events without details pass a null map, and
 * hotUpdateEvent fills a two-entry map itself. Switch states are first mapped to text by onOff.
 */
package com.miterix.browser.analytics;

import android.net.Uri;

import com.miterix.browser.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One analytics service. Each typed event becomes a named event with its parameters, sent
 * through logEventMap, which each service implements. Switch states are sent as "on" or "off".
 */
public abstract class AnalyticsTracker {

    /**
     * Sends one event. A null map sends the event without parameters.
     */
    public abstract void logEventMap(String name, Map<String, String> map);

    /**
     * A new map is built on every call, so no map is shared between two events.
     */
    private void logEvent(String name, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        logEventMap(name, map);
    }

    private static String onOff(boolean on) {
        return on ? "on" : "off";
    }

    /**
     * The key is the switch's own name rather than a fixed key. For example,
     * settingsSwitchEvent("night_mode", true) sends "settings_switch" with {night_mode: "on"}.
     */
    public void settingsSwitchEvent(String switchName, boolean flag) {
        logEvent("settings_switch", switchName, onOff(flag));
    }

    public void menuSwitchEvent(String eventName, boolean isOn) {
        logEvent("menu_switch", eventName, onOff(isOn));
    }

    public void addBookmarkEvent(String title) {
        logEvent("add_bookmark", "title", title);
    }

    public void addShortCutEvent(String url) {
        logEvent("add_shortcut", "url", url);
    }

    /**
     * The dialog title serves as the parameter key and contentKey as its value.
     */
    public void showDialogEvent(String title, String contentKey) {
        logEvent("show_dialog", title, contentKey);
    }

    /**
     * The parameter list is sent as one text, e.g. "[a, b]".
     */
    public void hotUpdateEvent(String version, ArrayList<String> json) {
        Map<String, String> map = new HashMap<>();
        map.put("version", version);
        // String.valueOf turns a null list into the text "null" instead of throwing, and a list of
        // two entries into "[a, b]".
        map.put("params", String.valueOf(json));
        logEventMap("hot_update", map);
    }

    public void videoPlay(String videoHost) {
        logEvent("video_play", "host", videoHost);
    }

    public void checkDownloadFile(String url) {
        logEvent("check_download_file", "url", url);
    }

    public void downloadType(String type) {
        logEvent("download_type", "type", type);
    }

    public void openReceivedPushMessageEvent(String title) {
        logEvent("push_message_open", "title", title);
    }

    public void closePushMessageEvent(boolean isOpen) {
        logEvent("push_message_switch", "status", onOff(isOpen));
    }

    public void savePageHostEvent(String host) {
        logEvent("save_page", "host", host);
    }

    /**
     * Only the site's host is sent, not the whole address.
     */
    public void visitWebsiteEvent(String url) {
        // Uri.parse does not reject malformed text. For a string with no scheme and authority,
        // such as a bare word, getHost returns null, and that null is sent as the host value.
        logEvent("visit_website", "host", Uri.parse(url).getHost());
    }

    public void receivedPushMessageEvent(String category) {
        logEvent("push_message_received", "category", category);
    }

    public void showDownloadVideo() {
        logEventMap("download_video_show", null);
    }

    public void clickedDownloadVideo(String url) {
        logEvent("download_video_click", "url", url);
    }

    public void enterInYoutubePlayer() {
        logEventMap("youtube_player_enter", null);
    }

    /**
     * The locale is read when the event is sent, not when the tracker is created.
     */
    public void userLanguageEvent() {
        logEvent("user_language", "language", CommonUtils.getLocaleString());
    }

    public void userNetWorkEvent() {
        logEvent("user_network", "network", CommonUtils.getNetworkType());
    }

    /**
     * Only the blocked page's host is sent.
     */
    public void adBlockEvent(String url) {
        // As in visitWebsiteEvent, an address without a host sends a null host.
        logEvent("ad_block", "host", Uri.parse(url).getHost());
    }

    public void homeLogoClickEvent() {
        logEventMap("home_logo_click", null);
    }

    public void inputRecentClickEvent(String url) {
        logEvent("input_recent_click", "url", url);
    }

    public void setAsDefaultEvent() {
        logEventMap("set_as_default", null);
    }

    public void homeEnter() {
        logEventMap("home_enter", null);
    }

    public void enterIntoSecondScreenEvent() {
        logEventMap("second_screen_enter", null);
    }
}
