package com.miterix.browser.webcore.core;

import android.content.Context;

/**
 * Prepares the web engine behind the browser's web views.
 */
public interface WebViewFactory {

    /**
     * Sets up the engine for the view that handed over config, and tells that view through config
     * once it can create web views.
     */
    void setWindowState(Context context, WebCoreConfig config);
}
