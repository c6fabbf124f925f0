package com.miterix.browser.webcore;

/**
 * Posted by attachCore once the home page is loading: tells the web view's listener that the core
 * is attached, as restoring a saved state does.
 */
class AttachCoreRunnable implements Runnable {

    final MixedWebView webView;

    AttachCoreRunnable(MixedWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.onFullscreenChanged(true);
    }
}
