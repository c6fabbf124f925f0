/*
 * Exposes browser actions to page JavaScript through the @JavascriptInterface methods of a bridge
 * bound to one BrowserWebView. Those calls arrive off the UI thread, so each call that touches the
 * view posts a Runnable to it and rechecks webView there, because detach may have nulled it
 * meanwhile. Video reports are probed over HTTP in a background task, then filtered and added to
 * the current tab's download list on the UI thread. Page values such as passwords go to SPUtils
 * under keys scoped by pageHost, and confirmSavePassword chooses between a dialog, a silent save
 * or nothing.
 */
package com.miterix.browser.webcore.jsbridge;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.DownloadVideoItem;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.AdBlockDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.Utils;
import com.miterix.browser.webcore.WebViewUtils;
import com.miterix.browser.webcore.view.BrowserWebView;
import com.miterix.browser.youtube.YouTubeActivity;
import com.miterix.downloader.DownloadHelpers;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

import android.support.design.util.AppUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class JsBridge {
    /**
     * Nulled by detach. Callbacks check it before use and again inside their posted Runnables.
     */
    BrowserWebView webView;
    /**
     * The open password dialog, or null. PasswordSaveTask uses it to show at most one at a time
     * and clears it on dismiss.
     */
    CustomDialog saveDialog = null;
    /**
     * Host of the page the view shows. Values that pages store are kept apart per host.
     */
    volatile String pageHost;

    /**
     * pageHost stays null until setPageUrl runs, so values stored before then use the hostless
     * key.
     */
    public JsBridge(BrowserWebView browserWebView) {
        this.webView = browserWebView;
    }

    /**
     * The web view's methods that a page may call through onEvent.
     */
    private static final List<String> EVENT_METHODS = Arrays.asList("reload", "stopLoading", "goBack", "goForward");

    /**
     * Lower-case suffixes a probed file name must end with for the video to be listed.
     */
    public static final String[] VIDEO_EXTENSIONS = new String[]{".mp4", ".3gp", ".3gpp", ".avi", ".mkv", ".m3u8", ".webm"};

    @JavascriptInterface
    public void OnVideoFound(String vdoUrl, String formatName) {
        // Same as the three-argument form, with no preview image.
        OnVideoFound(vdoUrl, formatName, null);
    }

    @JavascriptInterface
    public void OnVideoFound(final String vdoUrl, final String formatName, final String img) {
        LogUtils.debug("img=" + img);
        try {
            // The HTTP probe runs in the background, and only the list update is posted back to
            // the view.
            BrowserApp.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    final DownloadVideoItem item = new DownloadVideoItem();
                    // Takes whichever tab is current when the task runs, and returns when there is
                    // none.
                    final WebTab tab = TabManager.getInstance(((View) webView).getContext()).getCurrentTab();
                    if (tab == null) return;
                    item.setUrl(vdoUrl);
                    item.setImageUrl(img);
                    // Returns early when an equal item is already listed, with equality as
                    // DownloadVideoItem defines it.
                    if (tab.getDownloads().contains(item)) {
                        return;
                    }
                    try {
                        // The "prohibit" URL is neither probed nor size-filtered and goes straight
                        // to the list.
                        if (!"prohibit".equals(vdoUrl)) {
                            URL url = new URL(vdoUrl);
                            if (url.getPath() == null || !url.getPath().endsWith("m3u8")) { //m3u8 is not probed
                                // Reading the header fields sends the request. The finally block
                                // disconnects on every path out of the block.
                                HttpURLConnection uc = (HttpURLConnection) url.openConnection();
                                if ("https".equals(url.getProtocol())) {
                                    HttpsURLConnection hc = (HttpsURLConnection) uc;
                                    DownloadHelpers.useDefaultTlsChecks(hc);
                                }
                                try {
                                    Map<String, List<String>> mp = uc.getHeaderFields();
                                    // A zero or negative Content-Length drops the video. A value
                                    // that does not parse throws, is caught below, and drops it as
                                    // well.
                                    if (mp.containsKey("Content-Length")) {
                                        long contentLength = Long.parseLong(uc.getHeaderField("Content-Length"));
                                        if (contentLength <= 0) return;
                                        item.setLength(contentLength);
                                    }
                                    String contentType = uc.getHeaderField("Content-Type");
                                    String disposition = uc.getHeaderField("Content-Disposition");
                                    item.setType(contentType);
                                    item.setDisposition(disposition);

                                    // The name is resolved from the URL, Content-Disposition and
                                    // Content-Type. For example, "Clip.MP4" lowercases to
                                    // "clip.mp4" and passes, while "page.html" ends the task.
                                    String filename = DownloadHelpers.resolveFileName(vdoUrl, disposition, contentType);
                                    String lowerFileName = filename.toLowerCase();
                                    boolean supported = false;
                                    for (String suffix : VIDEO_EXTENSIONS) {
                                        if (lowerFileName.endsWith(suffix)) {
                                            supported = true;
                                            break;
                                        }
                                    }
                                    if (!supported) {
                                        LogUtils.debug("not supported video type, now=" + lowerFileName);
                                        return;
                                    }
                                    item.setFileName(filename);
                                } finally {
                                    uc.disconnect();
                                }
                            } else {
                                // Streams skip the probe and get a fixed type and a length of -1,
                                // which the size check later lets through.
                                item.setType("video/mp4");
                                item.setFileName(DownloadHelpers.resolveFileName(vdoUrl, null, item.getType()));
                                item.setLength(-1);
                            }
                        }
                        //below operations must run on ui thread
                        if (webView != null) {
                            ((View) webView).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!"prohibit".equals(vdoUrl)) {
                                        // Nothing is listed while the page is on youtube.com or
                                        // the view has been detached.
                                        if (webView == null || webView.getUrl() == null || webView.getUrl().contains("youtube.com")) {
                                            return;
                                        }
                                        // The remote default minimum is replaced by the minimum of
                                        // the first rule whose regex matches the whole page URL. A
                                        // bad rule regex is logged, and the value found so far
                                        // stays.
                                        long minLength = RemoteConfig.getInstance().getSpiderRules().getMinLength();
                                        try {
                                            if (!AppUtils.INSTANCE.isListEmpty(RemoteConfig.getInstance().getSpiderRules().getRules())) {
                                                for (VideoSpiderRules.SpiderRule r : RemoteConfig.getInstance().getSpiderRules().getRules()) {
                                                    if (Pattern.compile(r.getUrlRegex()).matcher(webView.getUrl()).matches()) {
                                                        minLength = r.getMinLength();
                                                        break;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            LogUtils.error(e);
                                        }
                                        // An m3u8 stream is not probed, so its unknown length (-1)
                                        // is not held against the minimum.
                                        if (item.getLength() != -1 && item.getLength() < minLength * 1000) {
                                            // The minimum is scaled by 1000 before the comparison.
                                            // With minLength 500, a 300000-byte file falls below
                                            // 500000 and is dropped.
                                            return;
                                        }
                                    }
                                    // Checked again on the UI thread, where every add happens,
                                    // because two reports of the same video can both pass the
                                    // background check.
                                    if (tab.getDownloads().contains(item)) {
                                        return;
                                    }
                                    tab.getDownloads().add(item);
                                    // Tells listeners that the tab's video list changed.
                                    EventUtils.post(EventConstants.EVT_PAGE_DOWNLOAD_VIDEO_UPDATE);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by TWebView when a page starts.
     */
    public void setPageUrl(String url) {
        // getHost gives null for URLs without a host, and storedKey then leaves out the host part.
        pageHost = Uri.parse(url).getHost();
    }

    /**
     * Pending Runnables and background probes see the null and do nothing, so late page calls
     * never reach a detached view.
     */
    public void detach() {
        this.webView = null;
    }

    /**
     * Records an AdBlockItem for siteHost, named after the extra of the view's last hit result.
     * Its type is "1" when isDownload accepts that result and "0" otherwise. Nothing is stored
     * when there is no hit result or its extra is empty.
     */
    @JavascriptInterface
    public void addAdBlockRule(final String siteHost, final String ruleRegEx) {
        LogUtils.debug("TTT Block ad addAdBlockRule  hostName: "+siteHost+"  ruleItem: "+ruleRegEx);
        if (webView != null) {
            ((View) webView).post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null || webView.getHitResult() == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(webView.getHitResult().getExtra())) {
                        return;
                    }
                    AdBlockItem adBlockItem = new AdBlockItem();
                    adBlockItem.setHostName(siteHost);
                    adBlockItem.setEventName(webView.getHitResult().getExtra());
                    adBlockItem.setTime(System.currentTimeMillis());
                    adBlockItem.setType(String.valueOf(WebViewUtils.isDownload(webView.getHitResult()) ? 1 : 0));
                    // The favicon is stored as bytes only when the page has one.
                    if (webView.getFavicon() != null) {
                        adBlockItem.setIconBytes(ImageUtils.getBytesFromBitmap(webView.getFavicon()));
                    }
                    // Insert and analytics failures are only logged, and the event is counted only
                    // after a successful insert.
                    try {
                        AdBlockDao.getInstance().insert(adBlockItem);
                        AnalyticsUtil.adBlockEvent(adBlockItem.getHostName());
                    } catch (Exception e) {
                        LogUtils.error(e);
                    }
                }
            });
        }
    }

    /**
     * Opens the bookmark flow on the UI thread with the view's context.
     */
    @JavascriptInterface
    public void addToBookmarks() {
        if (webView != null) {
            ((View) webView).post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    Utils.addBookmarks(((View) webView).getContext());
                }
            });
        }
    }

    /**
     * Setting 0 asks the user through PasswordSaveTask on the UI thread. Setting 1 stores the
     * value at once from the calling thread, and 2 stores nothing. Other values are ignored.
     */
    @JavascriptInterface
    public void confirmSavePassword(final String key, final String value) {
        switch (SettingsHelper.getSavePassword()) {
            case 0:
                if (webView != null) {
                    ((View) webView).post(new PasswordSaveTask(this, key, value));
                }
                break;
            case 1:
                setValue(key, value);
                break;
            case 2:
                LogUtils.debug("save password closed");
                break;
        }
    }

    /**
     * Returns the value stored for key under the current page's host.
     */
    @JavascriptInterface
    public String getValue(String key) {
        return SPUtils.getString(storedKey(key));
    }

    /**
     * For example, host "example.com" and key "pw" give "js_interface_example.com/pw". Without a
     * host the key is "js_interface_pw", so all hostless pages share one space.
     */
    private String storedKey(String key) {
        return "js_interface_" + (pageHost == null ? "" : pageHost + "/") + key;
    }

    /**
     * Only writes a debug log.
     */
    @JavascriptInterface
    public void notifyNotFindAd() {
        LogUtils.debug("AD notifyNotFindAd");
    }

    /**
     * Runs one of the allowed no-argument view methods by reflection on the view's runtime class.
     * Any other name is ignored, and lookup or call failures are logged.
     */
    @JavascriptInterface
    public void onEvent(final String methodName) {
        if (webView != null) {
            ((View) webView).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView == null) {
                            return;
                        }
                        if (EVENT_METHODS.contains(methodName)) {
                            webView.getClass().getMethod(methodName).invoke(webView);
                        }
                    } catch (Exception e) {
                        LogUtils.error(e);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void onYoutubeVideoPlay(final String url) {
        if (webView != null && url.startsWith("https://m.youtube.com/watch")) {
            ((View) webView).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView == null) {
                            return;
                        }
                        URL u = new URL(url);
                        String qs = u.getQuery();
                        String[] params = qs.split("&");
                        if (params.length > 0) {
                            for (String param : params) {
                                String[] kvs = param.split("=");
                                // Pairs that split into anything other than exactly two parts are
                                // skipped. A URL with no query throws on split, and the error is
                                // logged.
                                if (kvs != null && kvs.length == 2 && "v".equals(kvs[0])) {
                                    Intent intent = new Intent(((View) webView).getContext(), YouTubeActivity.class);
                                    intent.putExtra("youtube_video_id", kvs[1]);
                                    ((View) webView).getContext().startActivity(intent);
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.error(e);
                    }
                }
            });
        }
    }

    /**
     * Reloads the view on the UI thread.
     */
    @JavascriptInterface
    public void reload() {
        if (webView != null) {
            ((View) webView).post(new Runnable() {
                @Override
                public void run() {
                    if (webView == null) {
                        return;
                    }
                    webView.reload();
                }
            });
        }
    }

    /**
     * A null value removes the host-scoped key, and any other value replaces the earlier one.
     */
    @JavascriptInterface
    public void setValue(String key, String value) {
        if (value == null) {
            SPUtils.clear(storedKey(key));
        } else {
            SPUtils.put(storedKey(key), value);
        }
    }
}
