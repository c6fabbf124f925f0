package com.miterix.browser.config;

/**
 * App-wide state shared by the screens while the process lives: the current user (the default
 * user "admin", or the privacy-space user PrivacyDialog switches to), which every bookmark and
 * shortcut query filters on, and the flags the home page, bottom bar and dialogs exchange.
 */
public class AppConstants {

    public static final String DEFAULT_USER_NAME = "admin";
    /**
     * Owner of bookmarks added from the history list.
     */
    public static final String USER_NAME = DEFAULT_USER_NAME;
    /**
     * Owner of the shortcuts the recommend service sends.
     */
    public static final String SERVER_USER_NAME = DEFAULT_USER_NAME;

    public static String userName = DEFAULT_USER_NAME;
    public static String userRole;

    public static boolean firstPage = true;
    public static boolean newsLoaded;
    public static boolean videoLoaded;

    public static boolean adShown;
    public static boolean guideShown;
    public static boolean rateShown;
    public static boolean updateShown;
    public static boolean vpnShown;
    /**
     * Set to keep the home page's timed prompts away, whatever else is showing.
     */
    public static boolean blockDialogs;

    public static boolean isHomeLoading;
    public static boolean webVisible;
    public static boolean homeExtShowing;
    public static boolean homeExtBackLocked;
    public static boolean interceptLocked;

    public static boolean bottomBarEnabled = true;
    public static boolean bottomBarShown;
    public static boolean bottomBarShowable = true;
    public static boolean closeMenuOnClick = true;

    /**
     * True once one of the app's own prompts (ad, guide, rating, update, VPN) has been shown in
     * this run, so the home page shows no second one.
     */
    public static boolean isBlockingDialogs() {
        return adShown || guideShown || rateShown || updateShown || vpnShown;
    }
}
