/*
 * Requests move from execute, which files each one in pending under its tag, to a cached thread
 * pool that performs the GET, and then to deliver, which posts to the main thread, drops the
 * request from pending and calls its callback. pending is the only shared state, and every access
 * to it sits in a synchronized block. cancel does not stop the network work: it only sets the
 * request's volatile canceled flag, which deliver checks on the main thread just before calling
 * back.
 */
package base.core.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belbefen.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs HttpRequests in the background and keeps them by tag until they finish, so that a screen
 * can drop its pending requests (cancel or removeActivity with its tag) and their callbacks are
 * then never called.
 */
public class ActivityTracker {

    /**
     * Used for both the connect and the read timeout, so one request can take longer than 15 s in
     * total; a timeout ends in onResult(false, null).
     */
    private static final int TIMEOUT_MS = 15000;

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * A cached pool reuses an idle thread or starts a new one, so no request queues behind
     * another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Tag to the requests not yet delivered; a tag's entry is removed once its list is empty, and
     * a null tag is a valid HashMap key.
     */
    private final Map<String, List<HttpRequest>> pending = new HashMap<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void execute(final HttpRequest request) {
        synchronized (pending) {
            List<HttpRequest> list = pending.get(request.tag);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(request.tag, list);
            }
            list.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String response = null;
                try {
                    // what a URL can't carry as it is (spaces, quotes, non-ASCII...) is percent-encoded
                    // as UTF-8, as the platform's HTTP client does: typed words put in an address arrive whole
                    String url = Uri.encode(request.url, "#$%&+,/:;=?@[]");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setUseCaches(request.cache);
                        connection.setConnectTimeout(TIMEOUT_MS);
                        connection.setReadTimeout(TIMEOUT_MS);
                        int code = connection.getResponseCode();
                        // Only 2xx counts as success; for any other status the body comes from the
                        // error stream.
                        success = code >= 200 && code < 300;
                        InputStream in = success ? connection.getInputStream() : connection.getErrorStream();
                        // The error stream can be null when there is no body, which leaves
                        // response null.
                        if (in != null) {
                            response = readText(in, charsetOf(connection.getContentType()));
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                    // Reset because an exception while reading the body comes after success was
                    // set, e.g. an unknown charset name from the header.
                    success = false;
                }
                // Reached on every path, so each request always leaves pending.
                deliver(request, success, response);
            }
        });
    }

    private void deliver(final HttpRequest request, final boolean success, final String response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If cancel already took the list, get finds nothing or a newer list without this
                // request, and the remove does nothing.
                synchronized (pending) {
                    List<HttpRequest> list = pending.get(request.tag);
                    if (list != null) {
                        list.remove(request);
                        if (list.isEmpty()) {
                            pending.remove(request.tag);
                        }
                    }
                }
                // Checked after the post, so a cancel made before this runnable runs still
                // suppresses the callback.
                if (!request.canceled && request.callback != null) {
                    request.callback.onResult(success, response);
                }
            }
        });
    }

    /**
     * Drops every pending request with this tag.
     */
    public void cancel(String tag) {
        List<HttpRequest> list;
        synchronized (pending) {
            list = pending.remove(tag);
        }
        if (list != null) {
            for (HttpRequest request : list) {
                // Requests already running keep running; only their callback is skipped.
                request.canceled = true;
            }
        }
    }

    /**
     * The screen with this tag is gone: its pending requests are dropped.
     */
    public void removeActivity(String tag) {
        cancel(tag);
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                // For text/html; Charset="utf-8" the parameter name matches regardless of case and
                // the quotes are stripped, giving utf-8.
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring("charset=".length()).replace("\"", "");
                }
            }
        }
        // Used when there is no Content-Type or it names no charset.
        return "UTF-8";
    }

    private static String readText(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            // Closed after a successful read and after a read error alike.
            in.close();
        }
    }
}
