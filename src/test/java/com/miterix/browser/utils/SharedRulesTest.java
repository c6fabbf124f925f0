/*
 * These tests pin down shared helpers that the start-up, page and search code rely on. SPUtils
 * settings return defaults and live in the app's default preferences. EventBus delivers EventInfo
 * posts through EventUtils, on the posting thread and on the main looper. UrlUtils sorts typed
 * text into addresses and keywords. HttpRequest answers, run through ActivityTracker, are checked
 * against a local HttpServer, and fetch() polls the main looper for the callback.
 */
package com.miterix.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.belbefen.utils.SPUtils;
import com.miterix.browser.bean.EventInfo;
import com.sun.net.httpserver.HttpServer;

import base.app.AppHolder;
import base.core.net.ActivityTracker;
import base.core.net.HttpRequest;
import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the shared classes that the start-up, browsing and search jobs rest on: settings
 * storage, event delivery, address-or-keyword, and HTTP requests.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @Test
    public void settingsHaveDefaultsAndLiveInTheAppsDefaultPreferences() {
        // Keys never written read as false, 0 and the empty string, or as the default the caller
        // passes.
        assertFalse(SPUtils.getBoolean("never_set"));
        assertEquals(0, SPUtils.getInt("never_set"));
        assertEquals("", SPUtils.getString("never_set"));
        assertEquals(7L, SPUtils.getLong("never_set", 7L));

        SPUtils.put("download_task_num", 3);
        // A value written through SPUtils is visible in the default SharedPreferences, and the
        // next line shows AppHolder's preferences feed back into SPUtils.
        assertEquals(3, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("download_task_num", 0));
        AppHolder.getInstance().getPreferences().edit().putBoolean("is_start_activity_for_result", true).commit();
        assertTrue(SPUtils.getBoolean("is_start_activity_for_result"));
        // After clear(), the key is gone and the caller's default 2 is returned.
        SPUtils.clear("download_task_num");
        assertEquals(2, SPUtils.getInt("download_task_num", 2));
    }

    @Test
    public void eventsReachRegisteredReceiversOnThePostingAndMainThreads() throws Exception {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        // Posting from a separate thread shows which handler runs where.
        Thread poster = new Thread(new Runnable() {
            @Override
            public void run() {
                EventUtils.post(4003, "https://example.com/");
            }
        });
        poster.start();
        // join() makes sure the post returned before the lists are checked.
        poster.join();

        // onEvent runs at once on the posting thread, so its entry is already there and records
        // main=false.
        assertEquals("4003 https://example.com/ main=false", receiver.posted.get(0));
        assertTrue(receiver.main.isEmpty());
        // The main-thread copy waits in the main looper's queue until it is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("4003 https://example.com/ main=true", receiver.main.get(0));

        EventBus.getDefault().unregister(receiver);
        // After unregister, a post reaches no receiver, so posted keeps its single entry.
        EventUtils.post(5001);
        assertEquals(1, receiver.posted.size());
    }

    /** A screen that registers for app events. */
    public static class Receiver {
        /**
         * posted is filled from the posting thread and main from the main thread; each entry is
         * "id msg main=flag".
         */
        final List<String> posted = new ArrayList<>();
        final List<String> main = new ArrayList<>();

        /**
         * Under EventBus's naming rule, onEvent is called on the thread that posted.
         */
        public void onEvent(EventInfo info) {
            posted.add(info.getId() + " " + info.getMsg() + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        /**
         * onEventMainThread is called on the main thread, or queued there when posted from another
         * thread.
         */
        public void onEventMainThread(EventInfo info) {
            main.add(info.getId() + " " + info.getMsg() + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
        }
    }

    @Test
    public void typedTextIsAnAddressOrSearchWords() {
        // The empty string, text with spaces and a single word with no dot all count as search
        // words.
        for (String keyword : new String[]{"", "weather today", "hello", "what is example.com"}) {
            assertTrue(keyword, UrlUtils.isKeyword(keyword));
        }
        // A scheme, about:, an IPv4 address with a port, localhost, or a dotted host with a query
        // each make the text an address.
        for (String address : new String[]{"example.com", "https://a.b/c", "about:blank", "10.0.0.2:8080/x", "localhost", "m.site.co.uk?q=1"}) {
            assertFalse(address, UrlUtils.isKeyword(address));
        }
        assertEquals("http://www.bbc.com", UrlUtils.verifyUrl("www.bbc.com"));
        assertEquals("https://a.b/c", UrlUtils.verifyUrl("https://a.b/c"));
        assertEquals("www.bbc.com", UrlUtils.getHost("www.bbc.com/news"));
    }

    @Test
    public void requestsAnswerOnTheMainThreadAndCancelledOnesNever() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /feed answers 200; any other path gets 404. The body is UTF-8 with non-ASCII
        // letters, so a wrong decoding would show up in the comparison.
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/feed");
            byte[] body = (found ? "Grüße" : "missing").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=UTF-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // fetch() joins the success flag and the body, so "true Grüße" means a 200 decoded as
            // UTF-8.
            assertEquals("true Grüße", fetch(base + "/feed", "a", false));
            // A 404 still calls back, with success false and the server's body.
            assertEquals("false missing", fetch(base + "/nothing", "b", false));
            // A request cancelled by its tag never calls back.
            assertNull(fetch(base + "/feed", "c", true));
        } finally {
            server.stop(0);
        }
    }

    /** The answer as "success body", or null when none came; cancel drops the request by its tag first. */
    private static String fetch(String url, String tag, boolean cancel) throws Exception {
        // A one-element array lets the anonymous callback hand its answer back to this method.
        final String[] answer = new String[1];
        ActivityTracker.getInstance().execute(new HttpRequest.Builder().url(url).tag(tag).cache(false)
                .callback(new HttpRequest.Callback() {
                    @Override
                    public void onResult(boolean success, String response) {
                        answer[0] = success + " " + response;
                    }
                }).build());
        if (cancel) {
            ActivityTracker.getInstance().cancel(tag);
        }
        // Polls up to 50 × 100 ms for a normal request but only 10 rounds, or 1 s, after a cancel;
        // each round idles the main looper, where the callback is delivered.
        for (int i = 0; i < (cancel ? 10 : 50) && answer[0] == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return answer[0];
    }
}
