package com.miterix.browser.webcore.jsbridge;

import com.j256.ormlite.stmt.SelectArg;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.db.AdBlockDao;
import com.belbefen.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Answers requests for elements the user blocked on a page (AdBlockDao's rows, added through
 * JsBridge.addAdBlockRule) with an empty body while ad blocking is on, so they stay away on later
 * visits.
 */
public class ResourceInterceptor {

    private static volatile ResourceInterceptor instance = null;

    public static ResourceInterceptor getInstance() {
        if (instance == null) {
            synchronized (ResourceInterceptor.class) {
                if (instance == null) {
                    instance = new ResourceInterceptor();
                }
            }
        }
        return instance;
    }

    /**
     * An empty body for a blocked element's URL, or null to let the request through.
     */
    public InputStream getStream(String url) {
        if (url == null || !SettingsHelper.isAdBlockEnabled()) {
            return null;
        }
        try {
            long count = AdBlockDao.getInstance().getDao().queryBuilder()
                    .where().eq("eventName", new SelectArg(url)).countOf();
            if (count > 0) {
                return new ByteArrayInputStream(new byte[0]);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }

    /**
     * The type of the body getStream gives.
     */
    public String getMimeType(String url) {
        return "text/plain";
    }
}
