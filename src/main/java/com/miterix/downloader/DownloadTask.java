package com.miterix.downloader;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Transfers one task's file over HTTP on a worker of DownloadManager's pool. A task with saved
 * bytes asks for the rest with a Range request; a server that answers with the whole file
 * starts it over. Broken transfers are retried when the config allows it.
 */
class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";
    private static final int TIMEOUT_MS = 15 * 1000;
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int MAX_RETRY = 3;
    private static final long RETRY_DELAY_MS = 1000;
    private static final long PROGRESS_INTERVAL_NS = 500 * 1000 * 1000L;

    private final DownloadManager manager;
    final DownloadBean bean;
    private volatile boolean stopped;
    /**
     * Bytes of the file on disk so far, counted at every write.
     */
    private volatile long downloadedBytes;

    DownloadTask(DownloadManager manager, DownloadBean bean) {
        this.manager = manager;
        this.bean = bean;
        downloadedBytes = bean.getDownloadedSize();
    }

    /**
     * Ends the transfer; once this returns the worker writes nothing more to the file, so a
     * new worker can go on from its length. The manager sets the task's status.
     */
    void stop() {
        synchronized (bean) {
            stopped = true;
        }
    }

    boolean isStopped() {
        return stopped;
    }

    long getDownloadedBytes() {
        return downloadedBytes;
    }

    @Override
    public void run() {
        int retry = 0;
        while (!stopped) {
            manager.onTaskStatus(this, DownloadHelpers.STATUS_PENDING);
            try {
                if (transfer()) {
                    manager.onTaskEnd(this, DownloadHelpers.STATUS_SUCCESS);
                }
                return;
            } catch (IOException e) {
                Log.w(TAG, "download " + bean.getId() + " broken: " + e);
                if (stopped) {
                    return;
                }
                if (!manager.config.isAutoRetry() || e instanceof HttpStatusException || retry >= MAX_RETRY) {
                    manager.onTaskEnd(this, DownloadHelpers.STATUS_FAILED);
                    return;
                }
                retry++;
                manager.onTaskStatus(this, DownloadHelpers.STATUS_RETRYING);
                try {
                    Thread.sleep(RETRY_DELAY_MS * retry);
                } catch (InterruptedException interrupted) {
                    return;
                }
            }
        }
    }

    /**
     * @return true when the whole file is on disk, false when the task was stopped
     */
    private boolean transfer() throws IOException {
        File file = bean.getFile();
        long offset = bean.getResumeOffset() > 0 && file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
        try {
            if (connection instanceof HttpsURLConnection) {
                DownloadHelpers.useDefaultTlsChecks((HttpsURLConnection) connection);
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            String userAgent = bean.getUserAgent();
            connection.setRequestProperty("User-Agent",
                    TextUtils.isEmpty(userAgent) ? DownloadHelpers.getUserAgent() : userAgent);
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
                if (!TextUtils.isEmpty(bean.getEtag())) {
                    connection.setRequestProperty("If-Range", bean.getEtag());
                }
            }
            int code = connection.getResponseCode();
            // 416: nothing is left past the saved bytes
            if (code == 416 && offset > 0 && offset == bean.getTotalSize()) {
                return true;
            }
            boolean append = offset > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append && code != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(code);
            }
            if (!append) {
                offset = 0;
            }
            long length = connection.getContentLengthLong();
            long total = length < 0 ? 0 : offset + length;
            downloadedBytes = offset;
            manager.onTaskStarted(this, total, offset, connection.getHeaderField("ETag"),
                    connection.getContentType());

            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                long windowStart = System.nanoTime();
                long windowBytes = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    synchronized (bean) {
                        if (stopped) {
                            return false;
                        }
                        out.write(buffer, 0, read);
                        downloadedBytes += read;
                    }
                    windowBytes += read;
                    long elapsed = System.nanoTime() - windowStart;
                    if (elapsed >= PROGRESS_INTERVAL_NS) {
                        manager.onTaskProgress(this, windowBytes * 1000000000L / elapsed);
                        windowStart = System.nanoTime();
                        windowBytes = 0;
                    }
                }
                if (total > 0 && downloadedBytes < total) {
                    throw new IOException("connection closed at " + downloadedBytes + " of " + total + " bytes");
                }
                return !stopped;
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The server answered with an error status; trying again would get the same answer.
     */
    static class HttpStatusException extends IOException {
        HttpStatusException(int code) {
            super("HTTP status " + code);
        }
    }
}
