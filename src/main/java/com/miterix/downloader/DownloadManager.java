/*
 * Manages downloads from request to finished file. A request passes through enqueue into a waiting
 * queue and is offered on the main thread, one at a time, through a DownloadController; confirming
 * it calls addTask, which stores the task and schedules it. schedule either posts a mobile-network
 * question to the task's listener or hands a DownloadTask to the pool. Workers report back through
 * the onTask methods, which update the bean, save it through changeStatus and post copies to
 * listeners on the main thread. The task, worker and listener maps are guarded by this instance's
 * monitor, and stopping a worker before removing it makes its later reports be ignored.
 */
package com.miterix.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point of the download library. It keeps every task in its own database, runs them on a
 * pool of config.getTaskNum() workers, and tells the listeners about them on the main thread.
 * New requests are offered to their listener one at a time for confirmation.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * Read and written only under the class lock, through the static synchronized methods and the
     * block in init.
     */
    private static DownloadManager instance;

    /**
     * Public and final, but setDownloadPath and setMaxTaskNum still change its contents.
     */
    public final DownloadConfig config;
    private final Context context;
    private final DownloadDatabase database;
    private final ThreadPoolExecutor executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Every stored task by id, in the order they were added.
     */
    private final Map<Integer, DownloadBean> tasks = new LinkedHashMap<>();
    /**
     * Workers of the tasks that are queued or running.
     */
    private final Map<Integer, DownloadTask> workers = new HashMap<>();
    /**
     * Each task has at most one listener. It is told first, and callbacks skip it so that the same
     * object does not hear an event twice.
     */
    private final Map<Integer, DownloadListCallback> taskListeners = new HashMap<>();
    /**
     * Copy-on-write lets the main thread loop over a snapshot while other threads add or remove
     * entries; it also lets release remove entries inside its own loop.
     */
    private final List<DownloadListCallback> callbacks = new CopyOnWriteArrayList<>();
    private final ArrayDeque<DownloadRequest> waitingRequests = new ArrayDeque<>();
    /**
     * The controller of the request now waiting for the user. While it is set, no other request is
     * offered.
     */
    private DownloadController confirming;

    /**
     * The same Runnable is posted many times; extra runs do nothing, because offerNextRequest
     * returns while a request is being confirmed or when none is waiting.
     */
    private final Runnable offerRequest = new Runnable() {
        @Override
        public void run() {
            offerNextRequest();
        }
    };

    private DownloadManager(Context context, DownloadConfig config) {
        this.context = context;
        this.config = config;
        this.database = new DownloadDatabase(context);
        // Math.max keeps a zero or negative configured count from reaching the executor. For
        // example, 0 becomes 1 worker.
        int taskNum = Math.max(1, config.getTaskNum());
        // With core equal to max and an unbounded queue, the pool never grows beyond taskNum
        // threads; any further tasks wait in the queue.
        executor = new ThreadPoolExecutor(taskNum, taskNum, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new WorkerFactory());
        // Idle workers end after 30 seconds, so a library with nothing to download holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
        for (DownloadBean bean : database.loadAll()) {
            tasks.put(bean.getId(), bean);
            // the process ended while these were queued or running
            if (isActive(bean.getStatus())) {
                // Saving PAUSED shows the user a stopped task that resumeDownload can queue again
                // from its saved bytes.
                bean.setStatus(DownloadHelpers.STATUS_PAUSED);
                database.update(bean);
            }
        }
    }

    /**
     * Opens the task store and starts the library; a second call replaces the running instance.
     */
    public static void init(Context context, DownloadConfig config) {
        // The application context is kept, so the long-lived instance holds no reference to the
        // caller's activity.
        DownloadManager manager = new DownloadManager(context.getApplicationContext(), config);
        DownloadManager old;
        synchronized (DownloadManager.class) {
            old = instance;
            instance = manager;
        }
        // The old instance is shut down outside the class lock, so getInstance callers do not wait
        // while its workers stop.
        if (old != null) {
            old.shutdown();
        }
    }

    public static synchronized boolean isEnabled() {
        return instance != null;
    }

    public static synchronized DownloadManager getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setDownloadPath(String path) {
        config.setDownloadPath(path);
    }

    /**
     * Sets how many tasks run at once; queued tasks start as soon as a worker is free.
     */
    public synchronized void setMaxTaskNum(int num) {
        int taskNum = Math.max(1, num);
        config.setTaskNum(taskNum);
        // ThreadPoolExecutor needs core to be no larger than max at every step, and setting the
        // core above the max can throw IllegalArgumentException. So when growing from 3 to 5, max
        // becomes 5 before core; when shrinking from 5 to 2, core becomes 2 before max.
        if (taskNum > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(taskNum);
            executor.setCorePoolSize(taskNum);
        } else {
            executor.setCorePoolSize(taskNum);
            executor.setMaximumPoolSize(taskNum);
        }
    }

    /**
     * Queues a request; its listener is asked to confirm it once the requests before it are done.
     */
    public void enqueue(DownloadRequest request) {
        synchronized (this) {
            waitingRequests.add(request);
        }
        // The offer is posted, so the confirmation callback always runs on the main thread,
        // whichever thread called enqueue.
        mainHandler.post(offerRequest);
    }

    private void offerNextRequest() {
        DownloadRequest request;
        DownloadController controller;
        synchronized (this) {
            // Only one confirmation is open at a time. Later requests wait in order until
            // confirmFinished clears this.
            if (confirming != null || waitingRequests.isEmpty()) {
                return;
            }
            request = waitingRequests.poll();
            controller = new DownloadController(this);
            confirming = controller;
        }
        DownloadListCallback listener = request.getDownloadListener();
        if (listener != null) {
            listener.onDownloadAddConfirm(request, controller);
        } else if (controller.confirm(request) <= 0) {
            controller.finish();
        }
    }

    void confirmFinished(DownloadController controller) {
        synchronized (this) {
            // A controller that is no longer the current one cannot clear the current
            // confirmation.
            if (confirming != controller) {
                return;
            }
            confirming = null;
        }
        // Posting runs the next offer after the current main-thread work returns instead of
        // nesting inside it.
        mainHandler.post(offerRequest);
    }

    /**
     * Stores a confirmed request as a queued task and starts it.
     *
     * @return the task id, -1 when the file exists and the request does not allow it, -2 when
     * there is no free storage
     */
    int addTask(DownloadRequest request) {
        File file = new File(request.getFilePath());
        // Storage is checked before the file's existence, so a full disk reports -2 even when the
        // file already exists.
        if (DownloadHelpers.getAvailableStorage() <= 0) {
            return -2;
        }
        if (file.exists() && !request.isFileExists()) {
            return -1;
        }
        DownloadBean bean = new DownloadBean();
        bean.setUrl(request.getUrl());
        bean.setFileName(request.getFileName());
        // The path is saved as a file URI string, not the plain path that the request carries.
        bean.setFilePath(Uri.fromFile(file).toString());
        bean.setMimeType(request.getMimeType());
        bean.setUserAgent(request.getUserAgent());
        bean.setCreateTime(System.currentTimeMillis());
        bean.setStatus(DownloadHelpers.STATUS_QUEUEING);
        int id;
        // The insert, the map entry and the first status post happen under the lock, so no query
        // or worker report can see the id before its task is in the map.
        synchronized (this) {
            id = database.insert(bean);
            bean.setId(id);
            tasks.put(id, bean);
            if (request.getDownloadListener() != null) {
                taskListeners.put(id, request.getDownloadListener());
            }
            notifyStatus(bean);
        }
        schedule(id);
        return id;
    }

    /**
     * Starts a queued task, first asking its listener when only a mobile network is up.
     */
    private void schedule(final int id) {
        final DownloadListCallback listener;
        final DownloadBean copy;
        synchronized (this) {
            DownloadBean bean = tasks.get(id);
            if (bean == null) {
                return;
            }
            listener = taskListeners.get(id);
            copy = bean.copy();
        }
        // Only a task that has a listener asks first. When this branch posts the question, the
        // task stays queued without a worker, because startTask is not called here; a task without
        // a listener starts at once even on mobile data.
        if (listener != null && DownloadHelpers.isMobileNetworkUsable()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadNetworkConfirm(copy, new NetworkConfirmCallback(DownloadManager.this, id));
                }
            });
        } else {
            startTask(id);
        }
    }

    synchronized void startTask(int id) {
        DownloadBean bean = tasks.get(id);
        // These checks make startTask safe to call more than once: a second call finds the worker
        // already present, or a status other than queueing, and returns.
        if (bean == null || workers.containsKey(id) || bean.getStatus() != DownloadHelpers.STATUS_QUEUEING) {
            return;
        }
        DownloadTask task = new DownloadTask(this, bean);
        workers.put(id, task);
        // If every pool thread is busy, the worker waits in the executor's queue.
        executor.execute(task);
    }

    /**
     * Delivers every stored task, newest first, to the registered callbacks.
     */
    public void queryDownloads(final DownloadQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListCallback callback : callbacks) {
                    // listTasks runs once per callback, so each callback gets its own sorted
                    // copies and changing one list does not affect the others.
                    callback.onDownloadListLoaded(query, listTasks());
                }
            }
        });
    }

    private synchronized ArrayList<DownloadBean> listTasks() {
        ArrayList<DownloadBean> list = new ArrayList<>();
        for (DownloadBean bean : tasks.values()) {
            list.add(bean.copy());
        }
        Collections.sort(list, new Comparator<DownloadBean>() {
            @Override
            public int compare(DownloadBean a, DownloadBean b) {
                // Newest createTime comes first. restartDownload resets createTime, so a restarted
                // task moves to the top of the list.
                return Long.compare(b.getCreateTime(), a.getCreateTime());
            }
        });
        return list;
    }

    public void addCallback(DownloadListCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(DownloadListCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Makes listener the one that hears about task id (status, progress, network confirmation).
     */
    public synchronized void bindDownloadListener(int id, DownloadListCallback listener) {
        // Ids that are not stored are ignored. Progress and status posts capture the listener when
        // they are made, so a post already queued still reaches the previous listener.
        if (tasks.containsKey(id)) {
            taskListeners.put(id, listener);
        }
    }

    /**
     * Drops the callbacks and task listeners tagged with tag, when their owner goes away.
     */
    public synchronized void release(String tag) {
        for (DownloadListCallback callback : callbacks) {
            // TextUtils.equals treats two nulls as equal, so release(null) drops every callback
            // and listener that has no tag.
            if (TextUtils.equals(tag, callback.getTag())) {
                callbacks.remove(callback);
            }
        }
        Iterator<DownloadListCallback> iterator = taskListeners.values().iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(tag, iterator.next().getTag())) {
                iterator.remove();
            }
        }
    }

    public synchronized void pauseDownloads(int[] ids) {
        for (int id : ids) {
            DownloadTask task = workers.remove(id);
            if (task != null) {
                // The worker is stopped before it leaves the pool, so it writes nothing more.
                // executor.remove drops a worker that is still queued, and the byte count read
                // afterwards becomes the resume offset when changeStatus saves it.
                task.stop();
                executor.remove(task);
                task.bean.setDownloadedSize(task.getDownloadedBytes());
            }
            DownloadBean bean = tasks.get(id);
            // Only tasks that are queued, pending, running or retrying become paused; finished,
            // failed and already paused tasks keep their status.
            if (bean != null && isActive(bean.getStatus())) {
                changeStatus(bean, DownloadHelpers.STATUS_PAUSED);
            }
        }
    }

    /**
     * Queues a paused or failed task again; it goes on from its saved bytes.
     */
    public void resumeDownload(int id) {
        synchronized (this) {
            DownloadBean bean = tasks.get(id);
            // Tasks that already have a worker, and tasks that have succeeded, are ignored; a
            // failed or paused task is queued again.
            if (bean == null || workers.containsKey(id) || bean.getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                return;
            }
            changeStatus(bean, DownloadHelpers.STATUS_QUEUEING);
        }
        schedule(id);
    }

    /**
     * Downloads the task's file again from its first byte.
     */
    public void restartDownload(int id) {
        synchronized (this) {
            DownloadTask task = workers.remove(id);
            if (task != null) {
                task.stop();
                executor.remove(task);
            }
            DownloadBean bean = tasks.get(id);
            if (bean == null) {
                return;
            }
            bean.setTotalSize(0);
            // A downloaded size of 0 makes changeStatus save a resume offset of 0. transfer then
            // sends no Range and opens the file without append, which truncates it; clearing the
            // etag keeps the old one from being sent.
            bean.setDownloadedSize(0);
            bean.setEtag(null);
            bean.setCreateTime(System.currentTimeMillis());
            changeStatus(bean, DownloadHelpers.STATUS_QUEUEING);
        }
        schedule(id);
    }

    /**
     * Stops and removes the tasks; their files stay for the caller to keep or delete.
     */
    public synchronized void deleteTasks(int[] ids) {
        for (int id : ids) {
            DownloadTask task = workers.remove(id);
            if (task != null) {
                task.stop();
                executor.remove(task);
            }
            // Listeners hear nothing about the deletion, since no status is posted; the worker was
            // stopped first, so its later reports are ignored.
            taskListeners.remove(id);
            if (tasks.remove(id) != null) {
                database.delete(id);
            }
        }
    }

    /**
     * Gives the task a new name. With pathChanged the file was renamed on disk too, and the task
     * points at the new file beside the old one.
     */
    public synchronized void renameTask(int id, String name, boolean pathChanged) {
        DownloadBean bean = tasks.get(id);
        if (bean == null) {
            return;
        }
        bean.setFileName(name);
        if (pathChanged) {
            // The new path is built in the old file's directory. For example, /x/a.bin renamed to
            // b.bin becomes a file URI for /x/b.bin.
            bean.setFilePath(Uri.fromFile(new File(bean.getFile().getParentFile(), name)).toString());
        }
        // Saved without a status post, so listeners only see the new name in their next update or
        // query.
        database.update(bean);
    }

    /**
     * Report of a worker; a stopped worker's reports are ignored, its task's status is set already.
     */
    synchronized void onTaskStatus(DownloadTask task, int status) {
        // The stopped flag is checked under the manager's lock, so a report that races with pause,
        // restart or delete cannot overwrite the status that they set.
        if (!task.isStopped()) {
            task.bean.setDownloadedSize(task.getDownloadedBytes());
            changeStatus(task.bean, status);
        }
    }

    synchronized void onTaskStarted(DownloadTask task, long totalSize, long offset, String etag, String contentType) {
        if (task.isStopped()) {
            return;
        }
        DownloadBean bean = task.bean;
        bean.setTotalSize(totalSize);
        // The offset is 0 when the server sent the whole file instead of the requested range.
        bean.setDownloadedSize(offset);
        bean.setEtag(etag);
        if (TextUtils.isEmpty(bean.getMimeType()) && !TextUtils.isEmpty(contentType)) {
            // Content-Type only fills an empty mime type, and its parameters are dropped:
            // "text/plain; charset=utf-8" is stored as "text/plain".
            bean.setMimeType(contentType.split(";")[0].trim());
        }
        changeStatus(bean, DownloadHelpers.STATUS_RUNNING);
    }

    synchronized void onTaskProgress(DownloadTask task, long speed) {
        if (task.isStopped()) {
            return;
        }
        DownloadBean bean = task.bean;
        // Progress is posted but not saved; only status changes reach the database.
        bean.setDownloadedSize(task.getDownloadedBytes());
        bean.setSpeed(speed);
        final DownloadBean copy = bean.copy();
        final DownloadListCallback listener = taskListeners.get(bean.getId());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadProgressChanged(copy);
                }
                for (DownloadListCallback callback : callbacks) {
                    if (callback != listener) {
                        callback.onDownloadProgressChanged(copy);
                    }
                }
            }
        });
    }

    synchronized void onTaskEnd(DownloadTask task, int status) {
        if (task.isStopped()) {
            return;
        }
        // Removing the worker lets resumeDownload or restartDownload create a new one for this id.
        workers.remove(task.bean.getId());
        task.bean.setDownloadedSize(task.getDownloadedBytes());
        if (status == DownloadHelpers.STATUS_SUCCESS && task.bean.getTotalSize() <= 0) {
            // With no Content-Length, the total stays 0 until success. For example, 2048 bytes
            // received sets the total to 2048.
            task.bean.setTotalSize(task.bean.getDownloadedSize());
        }
        changeStatus(task.bean, status);
    }

    /**
     * Sets, stores and reports a status; the saved bytes become the point a resume goes on from.
     */
    private void changeStatus(DownloadBean bean, int status) {
        bean.setStatus(status);
        // The resume offset moves only at status changes; between them, progress moves only the
        // downloaded size.
        bean.setResumeOffset(bean.getDownloadedSize());
        bean.setRunning(status == DownloadHelpers.STATUS_PENDING || status == DownloadHelpers.STATUS_RUNNING
                || status == DownloadHelpers.STATUS_RETRYING);
        if (!bean.isRunning()) {
            // Speed is zeroed outside pending, running and retrying, so a paused task shows no old
            // speed.
            bean.setSpeed(0);
        }
        // Called under the manager's lock, often from a worker thread, so the database write
        // happens there too.
        database.update(bean);
        if (config.isDebug()) {
            Log.d(TAG, "task " + bean.getId() + ": " + DownloadHelpers.getStatusDescription(status));
        }
        notifyStatus(bean);
    }

    private void notifyStatus(DownloadBean bean) {
        final DownloadBean copy = bean.copy();
        // The listener is read when the post is made; callers hold the lock that guards
        // taskListeners.
        final DownloadListCallback listener = taskListeners.get(bean.getId());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadStatusChanged(copy);
                }
                for (DownloadListCallback callback : callbacks) {
                    if (callback != listener) {
                        callback.onDownloadStatusChanged(copy);
                    }
                }
            }
        });
    }

    private static boolean isActive(int status) {
        return status == DownloadHelpers.STATUS_PENDING || status == DownloadHelpers.STATUS_QUEUEING
                || status == DownloadHelpers.STATUS_RUNNING || status == DownloadHelpers.STATUS_RETRYING;
    }

    /**
     * Stops the workers of a replaced instance.
     */
    private synchronized void shutdown() {
        // Each worker is stopped so it writes nothing more. shutdownNow then interrupts the
        // threads, and a worker interrupted in its retry sleep returns. Task statuses are neither
        // changed nor saved here.
        for (DownloadTask task : workers.values()) {
            task.stop();
        }
        workers.clear();
        executor.shutdownNow();
    }

    private static class WorkerFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are numbered from 1 within each pool's factory.
            Thread thread = new Thread(runnable, "download-worker-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
