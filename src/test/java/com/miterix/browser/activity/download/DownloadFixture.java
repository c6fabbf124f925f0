package com.miterix.browser.activity.download;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadController;
import com.miterix.downloader.DownloadListCallback;
import com.miterix.downloader.DownloadManager;
import com.miterix.downloader.DownloadQuery;
import com.miterix.downloader.DownloadRequest;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The device of the download tests: Wi-Fi up, free storage, storage permissions granted, the
 * app's download library started, and a server on 127.0.0.1 that serves the files put in it.
 */
public class DownloadFixture extends ExternalResource {

    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private ServerSocket server;
    private ActivityController<BrowserActivity> browser;
    public Application app;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // BrowserApp starts the library in the background
        waitFor(() -> DownloadManager.isEnabled() && DownloadManager.getInstance().getContext() == app);
        File dir = new File(DownloadManager.getInstance().config.getDownloadPath());
        dir.mkdirs();
        ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    @Override
    protected void after() {
        if (browser != null) {
            // lets go of the tabs, which outlive a test otherwise
            browser.destroy();
        }
        try {
            server.close();
        } catch (IOException ignored) {
            // closed already
        }
    }

    /**
     * Answers one GET with the file at its path, headers spelled as web servers send them.
     */
    private void serve(Socket client) {
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String path = in.readLine().split(" ")[1];
            while (!in.readLine().isEmpty()) {
                // request headers
            }
            byte[] data = files.get(path);
            OutputStream out = s.getOutputStream();
            if (data == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                return;
            }
            String type = URLConnection.guessContentTypeFromName(path);
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + data.length + "\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\nConnection: close\r\n\r\n").getBytes());
            // files under /slow/ come 4 KB every 20 ms, long enough for the user to act on them
            int chunk = path.startsWith("/slow/") ? 4096 : data.length;
            for (int i = 0; i < data.length; i += chunk) {
                out.write(data, i, Math.min(chunk, data.length - i));
                out.flush();
                if (chunk < data.length) {
                    Thread.sleep(20);
                }
            }
        } catch (IOException | InterruptedException ignored) {
            // the client went away
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    /**
     * The browser with the page at path open in its current tab.
     */
    public BrowserActivity openPage(String path) {
        browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        // the tabs are restored 500 ms after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        browser.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url(path))));
        idle();
        // Robolectric's WebView loads nothing: the page goes in its history as if it had loaded
        shadowOf(webView(browser.get())).pushEntryToHistory(url(path));
        return browser.get();
    }

    public static WebView webView(BrowserActivity activity) {
        return (WebView) TabManager.getInstance(activity).getCurrentWebView().getChildAt(0);
    }

    public File downloadDir() {
        return new File(DownloadManager.getInstance().config.getDownloadPath());
    }

    /**
     * Starts a task of the library for the file at path, written to the download folder; null
     * data leaves the path unserved.
     */
    public void start(String path, String mimeType, byte[] data) {
        if (data != null) {
            files.put(path, data);
        }
        DownloadRequest request = new DownloadRequest(url(path));
        request.setFilePath(new File(downloadDir(), path.substring(path.lastIndexOf('/') + 1)).getAbsolutePath());
        request.setMimeType(mimeType);
        request.setDownloadListener(new DownloadListCallback() {
            @Override
            public void onDownloadAddConfirm(DownloadRequest request, DownloadController controller) {
                controller.confirm(request);
            }
        });
        DownloadManager.getInstance().enqueue(request);
    }

    /**
     * A task the library has finished: the file at path served and written to the download folder.
     */
    public void downloaded(String path, String mimeType, byte[] data) throws InterruptedException {
        start(path, mimeType, data);
        waitFor(() -> {
            for (DownloadBean bean : query()) {
                if (bean.getUrl().equals(url(path)) && bean.getStatus() == 200) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The stored tasks, as the download list queries them.
     */
    public static List<DownloadBean> query() throws InterruptedException {
        AtomicReference<List<DownloadBean>> loaded = new AtomicReference<>();
        DownloadListCallback callback = new DownloadListCallback() {
            @Override
            public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> list) {
                loaded.set(list);
            }
        };
        DownloadManager.getInstance().addCallback(callback);
        DownloadManager.getInstance().queryDownloads(new DownloadQuery());
        waitFor(() -> loaded.get() != null);
        DownloadManager.getInstance().removeCallback(callback);
        return loaded.get();
    }

    /**
     * Waits until the library has finished every task; returns them.
     */
    public static List<DownloadBean> finished(int count) throws InterruptedException {
        AtomicReference<List<DownloadBean>> done = new AtomicReference<>();
        waitFor(() -> {
            List<DownloadBean> list = query();
            for (DownloadBean bean : list) {
                if (bean.getStatus() != 200) {
                    return false;
                }
            }
            done.set(list);
            return list.size() == count;
        });
        return done.get();
    }

    /**
     * The CustomDialog the activity shows (BaseDialog tags it with the activity's class name).
     */
    public static CustomDialog dialog(FragmentActivity activity) {
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(activity.getClass().getName());
        assertNotNull("no dialog", fragment);
        return (CustomDialog) fragment;
    }

    /**
     * The text of the app's last toast (XToast).
     */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.rl)).getText().toString();
    }

    /**
     * Installs an app that takes shared files of the mime type.
     */
    public static void receiveShares(Context context, String type) throws Exception {
        ComponentName app = new ComponentName("org.example.viewer", "org.example.viewer.Receive");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, type);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /**
     * Picks the first app of the share dialog the activity shows; returns what it started.
     */
    public static Intent shareVia(FragmentActivity activity) {
        GridView apps = find(dialog(activity).getContentView(), GridView.class);
        apps.performItemClick(null, 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Bytes a receiving app reads from the shared uri. The stream stays open: Robolectric closes
     * a provider's file descriptor only with java.io opened to it.
     */
    public static int size(Context context, Uri uri) throws IOException {
        return context.getContentResolver().openInputStream(uri).available();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Runs the main looper, where the library reports, until the condition holds.
     */
    public static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.holds()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }
}
