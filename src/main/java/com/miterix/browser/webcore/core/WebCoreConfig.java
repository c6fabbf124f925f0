package com.miterix.browser.webcore.core;

/**
 * What a view hands to its WebViewFactory when it asks for the web core; the factory answers
 * through it once the core is ready. MixedCoreConfig is the one a MixedWebView hands over.
 */
public interface WebCoreConfig {
}
