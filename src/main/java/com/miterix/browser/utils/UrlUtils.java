package com.miterix.browser.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * Tells typed addresses from search words and takes URLs apart.
 */
public class UrlUtils {

    /**
     * Schemes that are complete without "//", such as about:blank or javascript:void(0).
     */
    private static final Pattern OPAQUE_URL = Pattern.compile(
            "^(about|javascript|data|mailto|tel|file|content):\\S+$", Pattern.CASE_INSENSITIVE);

    private static final Pattern SCHEME_URL = Pattern.compile(
            "^[a-z][a-z0-9+.-]*://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * A host name with a letter TLD, an IPv4 address, a bracketed IPv6 address or localhost,
     * with an optional port and path, e.g. "example.com", "10.0.0.2:8080/x", "m.site.co.uk?q=1".
     */
    private static final Pattern HOST_URL = Pattern.compile(
            "^(localhost|\\d{1,3}(\\.\\d{1,3}){3}|\\[[0-9a-f:.]+\\]"
                    + "|([\\p{L}\\p{N}]([\\p{L}\\p{N}-]*[\\p{L}\\p{N}])?\\.)+\\p{L}{2,63})"
                    + "(:\\d{1,5})?([/?#]\\S*)?$", Pattern.CASE_INSENSITIVE);

    /**
     * True when text is search words rather than an address: empty text, text with spaces, and
     * anything that is neither a URL with a scheme nor a host name / IP with optional port and
     * path. "weather today" and "hello" are keywords; "example.com", "https://a.b/c" and
     * "about:blank" are not.
     */
    public static boolean isKeyword(String text) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        String s = text.trim();
        if (s.isEmpty() || s.matches(".*\\s.*")) {
            return true;
        }
        return !(SCHEME_URL.matcher(s).matches() || OPAQUE_URL.matcher(s).matches()
                || HOST_URL.matcher(s).matches());
    }

    /**
     * The address with "http://" put in front when it has no scheme, e.g. "www.bbc.com" gives
     * "http://www.bbc.com".
     */
    public static String verifyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String s = url.trim();
        if (SCHEME_URL.matcher(s).matches() || OPAQUE_URL.matcher(s).matches()) {
            return s;
        }
        return "http://" + s;
    }

    /**
     * The host of url, scheme or not ("www.bbc.com/news" gives "www.bbc.com"), or null.
     */
    public static String getHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(verifyUrl(url)).getHost();
    }

    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
