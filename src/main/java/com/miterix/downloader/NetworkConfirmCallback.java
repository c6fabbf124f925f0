package com.miterix.downloader;

/**
 * Answer to DownloadListCallback.onDownloadNetworkConfirm: proceed starts the task on the mobile
 * network; finish without proceed leaves it paused.
 */
public class NetworkConfirmCallback {

    private final DownloadManager manager;
    private final int id;
    private boolean proceeded;
    private boolean finished;

    NetworkConfirmCallback(DownloadManager manager, int id) {
        this.manager = manager;
        this.id = id;
    }

    public void proceed() {
        if (proceeded || finished) {
            return;
        }
        proceeded = true;
        manager.startTask(id);
    }

    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        if (!proceeded) {
            manager.pauseDownloads(new int[]{id});
        }
    }
}
