/*
 * Permission listener for saving a long-pressed image. It reads the image URL and the web view
 * through the MenuItemClickListener it holds, and a grant adds a download request.
 */
package com.miterix.browser.webcore;

import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.downloader.DownloadHelpers;

/**
 * Once storage may be written, downloads the long-pressed image like any other download.
 */
class SaveImageCallback implements PermissionUtils.PermissionListener {

    final MenuItemClickListener listener;

    SaveImageCallback(MenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        // The request uses the web view's context and the downloader's user agent.
        DownloadUtils.addRequest(listener.messageHandler.webView.getContext(), listener.imageUrl, null, null,
                DownloadHelpers.getUserAgent());
    }

    @Override
    public void onDenied() {
    }
}
