package com.miterix.browser.webcore;

import com.miterix.browser.webcore.core.WebCoreConfig;

/**
 * The WebCoreConfig a MixedWebView hands to its factory: the factory attaches the web core to
 * webView once the engine is ready.
 */
class MixedCoreConfig implements WebCoreConfig {

    final MixedWebView webView;

    MixedCoreConfig(MixedWebView webView) {
        this.webView = webView;
    }
}
