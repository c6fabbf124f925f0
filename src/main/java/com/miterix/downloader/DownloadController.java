package com.miterix.downloader;

/**
 * Handed out with each new request. confirm turns the request into a task; finish ends the
 * confirmation, so DownloadManager offers the next waiting request. Adding a task ends it too.
 */
public class DownloadController {

    private final DownloadManager manager;
    private boolean finished;

    DownloadController(DownloadManager manager) {
        this.manager = manager;
    }

    /**
     * @return the new task's id, -1 when the file exists and the request does not allow it, -2
     * when there is no free storage
     */
    public int confirm(DownloadRequest request) {
        int code = manager.addTask(request);
        if (code > 0) {
            finish();
        }
        return code;
    }

    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        manager.confirmFinished(this);
    }
}
