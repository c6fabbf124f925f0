/*
 * Runs the download library end to end against an HttpServer on a free local port. The server
 * sends a fixed random payload fast or slowly, or answers 404. setUp prepares a downloads
 * directory with registered free space, reports Wi-Fi and initialises the library, so every test
 * starts from that setup. Requests go in through a Recorder listener, which takes the task id from
 * the add confirmation and the latest status from status callbacks. waitFor then idles the main
 * looper until the expected status or value arrives.
 */
package com.miterix.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The download library against a file served on 127.0.0.1: a whole download listed as finished,
 * pause and resume with a Range request, rename, delete, a failing url, the mobile network
 * confirmation, and the tasks kept across a new start of the library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    /**
     * 307200 bytes, which is 75 chunks of 4096; refilled in setUp with the same seeded bytes, so a
     * download can be compared byte for byte.
     */
    private static final byte[] DATA = new byte[300 * 1024];

    private HttpServer server;
    private String base;
    private File dir;
    /**
     * The Range header of each request, or the string "null" when absent, in arrival order; server
     * threads add to it while the test reads it.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws IOException {
        new Random(1).nextBytes(DATA);
        // Port 0 lets the system pick a free port, read back below into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> serve(exchange, 0));
        // At 15 ms per chunk the whole file takes about 75 × 15 = 1125 ms, long enough to pause it
        // partway.
        server.createContext("/slow.bin", exchange -> serve(exchange, 15));
        server.createContext("/missing.bin", exchange -> {
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        // A cached pool serves requests side by side, so a slow response does not hold back
        // another request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        Application app = RuntimeEnvironment.getApplication();
        dir = new File(app.getFilesDir(), "downloads");
        dir.mkdirs();
        // Registers the directory with Robolectric's StatFs so a free-space query on it reports
        // 100000 available blocks.
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        // Wi-Fi by default; mobileNetworkAsksBeforeStarting switches to mobile to meet the
        // confirmation.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Runs before each test, so each starts with three parallel tasks, auto-retry, and dir as
        // the download directory.
        DownloadManager.init(app, new DownloadConfig.Builder().setDownloadDir(dir).setAutoRetry(true)
                .setTaskNum(3).build());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsTheWholeFileAndListsItFinished() throws Exception {
        Recorder recorder = add("/file.bin");
        waitFor(() -> recorder.status() == DownloadHelpers.STATUS_SUCCESS);
        assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "file.bin").toPath()));

        List<DownloadBean> list = query();
        assertEquals(1, list.size());
        assertEquals(DownloadHelpers.STATUS_SUCCESS, list.get(0).getStatus());
        assertEquals(DATA.length, list.get(0).getTotalSize());
        assertEquals("file.bin", list.get(0).getFileName());

        // the same file again needs the user's consent
        DownloadRequest again = new DownloadRequest(base + "/file.bin");
        again.setFilePath(new File(dir, "file.bin").getAbsolutePath());
        // 0 means confirm has not answered yet, which is what waitFor below watches for.
        int[] code = {0};
        again.setDownloadListener(new DownloadListCallback() {
            @Override
            public void onDownloadAddConfirm(DownloadRequest request, DownloadController controller) {
                code[0] = controller.confirm(request);
                controller.finish();
            }
        });
        DownloadManager.getInstance().enqueue(again);
        waitFor(() -> code[0] != 0);
        // A second request for a file already downloaded is refused with -1 instead of a task id.
        assertEquals(-1, code[0]);

        // a new start of the library finds the task in its database
        DownloadManager.init(RuntimeEnvironment.getApplication(),
                new DownloadConfig.Builder().setDownloadDir(dir).build());
        // The new instance, configured only with the directory, still lists the one successful
        // task.
        list = query();
        assertEquals(1, list.size());
        assertEquals(DownloadHelpers.STATUS_SUCCESS, list.get(0).getStatus());
    }

    @Test
    public void pausedTaskResumesWithRange() throws Exception {
        Recorder recorder = add("/slow.bin");
        // Waiting 300 ms after RUNNING lets about 20 chunks of 15 ms each reach the file before
        // the pause.
        waitFor(() -> recorder.status() == DownloadHelpers.STATUS_RUNNING);
        Thread.sleep(300);
        DownloadManager.getInstance().pauseDownloads(new int[]{recorder.id});
        waitFor(() -> recorder.status() == DownloadHelpers.STATUS_PAUSED);
        // A length strictly between 0 and 307200 shows the pause stopped the transfer partway.
        long partial = new File(dir, "slow.bin").length();
        assertTrue("partial " + partial, partial > 0 && partial < DATA.length);

        DownloadManager.getInstance().resumeDownload(recorder.id);
        waitFor(() -> recorder.status() == DownloadHelpers.STATUS_SUCCESS);
        assertArrayEquals(DATA, Files.readAllBytes(new File(dir, "slow.bin").toPath()));
        // Only the last request is checked: the first full request logged "null", and the resume
        // must have sent a Range.
        assertTrue(ranges.toString(), ranges.get(ranges.size() - 1).startsWith("bytes="));
    }

    @Test
    public void failingUrlEndsFailed() throws Exception {
        Recorder recorder = add("/missing.bin");
        // A 404 ends in FAILED within waitFor's 20 seconds even with auto-retry on.
        waitFor(() -> recorder.status() == DownloadHelpers.STATUS_FAILED);
    }

    @Test
    public void renameAndDelete() throws Exception {
        Recorder recorder = add("/file.bin");
        waitFor(() -> recorder.status() == DownloadHelpers.STATUS_SUCCESS);
        // The file is renamed on disk first, then the task record is renamed to match, and the
        // task's file follows the new name.
        assertTrue(new File(dir, "file.bin").renameTo(new File(dir, "renamed.bin")));
        DownloadManager.getInstance().renameTask(recorder.id, "renamed.bin", true);
        List<DownloadBean> list = query();
        assertEquals("renamed.bin", list.get(0).getFileName());
        assertEquals(new File(dir, "renamed.bin"), list.get(0).getFile());

        DownloadManager.getInstance().deleteTasks(new int[]{recorder.id});
        assertEquals(0, query().size());
    }

    @Test
    public void mobileNetworkAsksBeforeStarting() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        AtomicReference<NetworkConfirmCallback> asked = new AtomicReference<>();
        Recorder recorder = new Recorder() {
            @Override
            public void onDownloadNetworkConfirm(DownloadBean downloadBean, NetworkConfirmCallback callback) {
                asked.set(callback);
            }
        };
        enqueue("/file.bin", recorder);
        waitFor(() -> asked.get() != null);
        // Until the callback is answered, the task stays QUEUEING.
        assertEquals(DownloadHelpers.STATUS_QUEUEING, recorder.status());
        asked.get().proceed();
        asked.get().finish();
        waitFor(() -> recorder.status() == DownloadHelpers.STATUS_SUCCESS);
        assertEquals(DATA.length, new File(dir, "file.bin").length());
    }

    /**
     * Confirms its request and keeps the last status of its task.
     */
    private static class Recorder extends DownloadListCallback {
        /**
         * Latest status per task id; each new status overwrites the one before.
         */
        final Map<Integer, Integer> statuses = Collections.synchronizedMap(new HashMap<Integer, Integer>());
        /**
         * Set from confirm's return value; 0 until the add confirmation has run, which enqueue
         * waits for.
         */
        int id;

        @Override
        public void onDownloadAddConfirm(DownloadRequest request, DownloadController controller) {
            id = controller.confirm(request);
        }

        @Override
        public void onDownloadStatusChanged(DownloadBean downloadBean) {
            statuses.put(downloadBean.getId(), downloadBean.getStatus());
        }

        /**
         * Returns -1 when no status has been reported for id yet.
         */
        int status() {
            Integer status = statuses.get(id);
            return status == null ? -1 : status;
        }
    }

    private Recorder add(String path) throws Exception {
        Recorder recorder = new Recorder();
        enqueue(path, recorder);
        assertTrue(recorder.id > 0);
        return recorder;
    }

    private void enqueue(String path, Recorder recorder) throws Exception {
        DownloadRequest request = new DownloadRequest(base + path);
        // The file is named after the path without its leading slash, so "/slow.bin" becomes
        // dir/slow.bin.
        request.setFilePath(new File(dir, path.substring(1)).getAbsolutePath());
        request.setMimeType("application/octet-stream");
        request.setDownloadListener(recorder);
        DownloadManager.getInstance().enqueue(request);
        // The add confirmation may come later on the main looper, so this waits until the Recorder
        // has its id.
        waitFor(() -> recorder.id != 0);
    }

    private List<DownloadBean> query() throws Exception {
        AtomicReference<List<DownloadBean>> loaded = new AtomicReference<>();
        DownloadListCallback callback = new DownloadListCallback() {
            @Override
            public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) {
                loaded.set(list);
            }
        };
        // Registered for this one query and removed once the list has arrived.
        DownloadManager.getInstance().addCallback(callback);
        DownloadManager.getInstance().queryDownloads(new DownloadQuery());
        waitFor(() -> loaded.get() != null);
        DownloadManager.getInstance().removeCallback(callback);
        return loaded.get();
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the given network type as connected and available.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    /**
     * Serves DATA from the Range start, if any, one 4 KB chunk per delayMs.
     */
    private void serve(HttpExchange exchange, int delayMs) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(String.valueOf(range));
        int start = 0;
        // Every response carries the same ETag, so a resume sees the same version of the file.
        exchange.getResponseHeaders().add("ETag", "\"v1\"");
        if (range != null) {
            // Takes the digits between "bytes=" and the last character, so it expects the open
            // form: "bytes=81920-" gives start 81920.
            start = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
            // For start 81920 this sends "bytes 81920-307199/307200" with a 206 body of 225280
            // bytes.
            exchange.getResponseHeaders().add("Content-Range",
                    "bytes " + start + "-" + (DATA.length - 1) + "/" + DATA.length);
            exchange.sendResponseHeaders(206, DATA.length - start);
        } else {
            exchange.sendResponseHeaders(200, DATA.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = start; i < DATA.length; i += 4096) {
                out.write(DATA, i, Math.min(4096, DATA.length - i));
                // Flushing each chunk lets the client receive data while later chunks are still
                // delayed.
                out.flush();
                if (delayMs > 0) {
                    Thread.sleep(delayMs);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading: a paused task
        }
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper, where the library reports, until the condition holds.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Under Robolectric the main looper runs only when idled, and the condition is checked
            // right after each idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(20);
        }
        // fail throws, so a wait that never holds ends the test with "timed out".
        fail("timed out");
    }
}
