/*
 * Provides the default shortcut sites as an ordered name-to-URL map, together with a cache file
 * path under the app's root directory. The map is filled once at class load in an initializer
 * block, and one entry depends on region and device brand. A static block also runs root-directory
 * and screen-width lookups at load time.
 */
package com.miterix.browser.constant;

import android.os.Build;

import com.miterix.browser.utils.CommonUtils;
import com.belbefen.utils.FileUtils2;
import com.belbefen.utils.ScreenUtils;

import java.io.File;
import java.util.LinkedHashMap;

public class SiteConstants {

    /**
     * Computed once, when the class is initialized, from FileUtils2.getRootDir().
     */
    public static final String redirectShortcutCachePath = FileUtils2.getRootDir() + File.separator + "redirect_shortcut_cache.txt";

    /**
     * A LinkedHashMap keeps insertion order, so iteration goes from Facebook first to FML last.
     * The entries are added in an instance initializer of an anonymous subclass.
     */
    public static LinkedHashMap<String, String> defaultSites = new LinkedHashMap<String, String>() {
        {
            put("Facebook", "https://m.facebook.com");
            put("Youtube", "https://m.youtube.com");
            put("Twitter", "https://mobile.twitter.com");
            put("Gmail", "https://www.google.com/gmail");
            put("Amazon", "https://www.amazon.com");
            put("Instagram", "https://www.instagram.com");

            // Exactly one entry is added in this position: a Yandex URL with a brand-specific clid
            // when isRU() is true and the brand is tecno or infinix, and Yahoo otherwise.
            if (CommonUtils.isRU()) {
                // Build.BRAND is compared without regard to case, so "TECNO" matches as well.
                if ("tecno".equalsIgnoreCase(Build.BRAND)) {
                    put("Yandex", "https://www.yandex.ru/?clid=2316551");
                } else if ("infinix".equalsIgnoreCase(Build.BRAND)) {
                    put("Yandex", "https://www.yandex.ru/?clid=2334101");
                } else {
                    put("Yahoo", "https://www.yahoo.com");
                }

            } else {
                put("Yahoo", "https://www.yahoo.com");
            }
            put("Wikipedia", "https://www.wikipedia.org");
            put("Booking", "https://www.booking.com");
            put("Pinterest", "https://www.pinterest.com");
            put("Reddit", "https://www.reddit.com");
            put("Imdb", "https://www.imdb.com");
            put("Quora", "https://www.quora.com");
            put("Tumblr", "https://www.tumblr.com");
            put("Netflix", "https://www.netflix.com");
            put("Twitch", "https://www.twitch.tv");
            put("Rotten Tomatoes", "https://www.rottentomatoes.com");
            put("Vimeo", "https://vimeo.com");
            put("Hulu", "https://www.hulu.com");
            put("Linkedin", "https://www.linkedin.com");
            // This URL contains plus.google.com, which is in JsConstants.NIGHT_MODE_DENY_LIST, so
            // this page gets the default script rather than night mode.
            put("Google+", "https://plus.google.com/discover");
            put("Spotify", "https://www.spotify.com");
            // Some values, such as this one and those for Time, Digg, National Geographic,
            // Dailymotion and FML, are stored without a scheme, exactly as written.
            put("BBC", "www.bbc.com");
            put("CNN", "https://www.cnn.com");
            put("Time", "www.time.com");
            put("Nytime", "https://www.nytimes.com");
            put("Ebay", "https://www.ebay.com");
            put("Outlook", "https://outlook.live.com");
            put("500px", "https://500px.com");
            put("Vine", "https://vine.co");
            put("Digg", "digg.com");
            put("9GAG", "https://9gag.com");
            put("New Yorker", "https://www.newyorker.com");
            put("Engadget", "https://www.engadget.com");
            put("Flickr", "https://www.flickr.com");
            put("TED", "https://www.ted.com");
            put("National Geographic", "www.nationalgeographic.com");
            put("Dailymotion", "www.dailymotion.com");
            put("Imgur", "https://imgur.com");
            put("FML", "www.fmylife.com");

        }
    };


    static {
        // 以下值计算后未被保存
        String bannerCachePath = FileUtils2.getRootDir() + File.separator + "banner_cache.txt";

        // The lookups still run at class load even though their results are only local variables.
        String bannerLogoPath = FileUtils2.getRootDir() + File.separator + "banner_logo.png";
        // Integer division truncates; for example, a screen width of 1080 or 1085 gives 108.
        int logoWidth = ScreenUtils.getScreenWidth() / 10;
    }
}
