package com.miterix.downloader;

import java.util.List;

/**
 * Listener of the download library, called on the main thread. A screen overrides the calls it
 * needs; the tag names its owner so DownloadManager.release can drop it with the owner.
 */
public abstract class DownloadListCallback {

    private String tag;

    /**
     * A new request waits for the user: confirm it or finish it through the controller.
     */
    public void onDownloadAddConfirm(DownloadRequest downloadBean, DownloadController downController) {
    }

    /**
     * The task is about to start on a mobile network: proceed or finish through the callback.
     */
    public void onDownloadNetworkConfirm(DownloadBean downloadBean, NetworkConfirmCallback callback) {
    }

    public void onDownloadStatusChanged(DownloadBean downloadBean) {
    }

    public void onDownloadProgressChanged(DownloadBean downloadBean) {
    }

    public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) {
    }

    public DownloadListCallback setTag(String tag) {
        this.tag = tag;
        return this;
    }

    String getTag() {
        return tag;
    }
}
