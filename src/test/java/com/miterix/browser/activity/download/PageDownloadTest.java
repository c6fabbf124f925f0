/*
 * Starts downloads the way a page does, by calling the download listener that BrowserActivity set
 * on the current tab's WebView, then drives the confirm dialog and any follow-up dialog. Bytes
 * come from the fixture's local server; the network type and the free storage of the download
 * folder are set through the fixture and ShadowStatFs to reach the dialog's prompts and refusals.
 * Outcomes are read from the download folder, the library's stored tasks, toasts and the download
 * list.
 */
package com.miterix.browser.activity.download;

import static com.miterix.browser.activity.download.DownloadFixture.click;
import static com.miterix.browser.activity.download.DownloadFixture.dialog;
import static com.miterix.browser.activity.download.DownloadFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbefen.utils.SPUtils;
import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.view.DownloadCompleteToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Downloads the user starts from a page's download link, and the confirm dialog's refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {

    /**
     * The rule prepares permissions, Wi-Fi, free storage and the local server before each test.
     */
    @Rule
    public DownloadFixture fx = new DownloadFixture();

    @Test
    public void downloadLinkLandsInDownloadFolder() throws Exception {
        byte[] data = new byte[64 * 1024];
        fx.files.put("/files/report.txt", data);
        // The static toast field is cleared first, so the wait below sees the toast of this
        // download and not one left by an earlier test.
        DownloadCompleteToast.downloadCompleteToast = null;
        BrowserActivity activity = fx.openPage("/page.html");

        // Robolectric's WebView loads nothing, so the registered listener is called by hand with
        // the file's url, a user agent, no content disposition, the mime type and the served
        // length.
        shadowOf(DownloadFixture.webView(activity)).getDownloadListener().onDownloadStart(fx.url("/files/report.txt"),
                "Mozilla/5.0", null, "text/plain", data.length);
        CustomDialog confirm = dialog(activity);
        // The offered name is the url's last segment.
        assertEquals("report.txt", ((TextView) confirm.getContentView().findViewById(R.id.rv)).getText().toString());
        click(confirm.getContentView().findViewById(R.id.rq));

        // The file is compared only after the toast appears, so the assertion checks that all 64
        // KB were written by that time.
        waitFor(() -> DownloadCompleteToast.downloadCompleteToast != null);
        View toast = DownloadCompleteToast.downloadCompleteToast.getContentView();
        assertEquals("report.txt", ((TextView) toast.findViewById(R.id.t7)).getText().toString());
        assertArrayEquals(data, Files.readAllBytes(new File(fx.downloadDir(), "report.txt").toPath()));
        // the toast's button leads to the download list
        click(toast.findViewById(R.id.t6));
        // The started intent is kept to build DownLoadActivity from it below.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // the started-download animation ends by setting the menu's red dot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s of looper time the key_download_notice flag is true; opening the download list
        // clears it, as the last assertion checks.
        assertTrue(SPUtils.getBoolean("key_download_notice"));
        DownLoadActivity downloads = Robolectric.buildActivity(DownLoadActivity.class, next).setup().get();
        DownloadFixture.idle();
        List<DownloadBean> list = ((DownloadListFragment) downloads.getDownloadPagerAdapter().getItem(0)).getDownloadList();
        assertEquals(1, list.size());
        assertEquals(200, list.get(0).getStatus());
        assertEquals("report.txt", list.get(0).getFileName());
        assertFalse(SPUtils.getBoolean("key_download_notice"));
    }

    /** Clicks a download link to path in the page open in activity. */
    private void link(BrowserActivity activity, String path, String mimeType) {
        // The content length passed is the served array's length, so the path must be in fx.files
        // before this runs or it throws.
        shadowOf(DownloadFixture.webView(activity)).getDownloadListener().onDownloadStart(fx.url(path),
                "Mozilla/5.0", null, mimeType, fx.files.get(path).length);
    }

    @Test
    public void confirmRefusesEmptyNameAndAsksBeforeOverwriting() throws Exception {
        // A 3-byte "old" file already sits under report.txt while the server holds 10 bytes of
        // "new report".
        fx.files.put("/files/report.txt", "new report".getBytes());
        Files.write(new File(fx.downloadDir(), "report.txt").toPath(), "old".getBytes());
        BrowserActivity activity = fx.openPage("/page.html");
        link(activity, "/files/report.txt", "text/plain");
        View confirm = dialog(activity).getContentView();
        // the name offered does not take the existing file's place
        assertEquals("report(1).txt", ((TextView) confirm.findViewById(R.id.rv)).getText().toString());
        EditText name = confirm.findViewById(R.id.d1);
        // An empty name is refused with a toast and the dialog stays added.
        name.setText("");
        click(confirm.findViewById(R.id.rq));
        assertEquals(activity.getString(R.string.dialog_download_title_empty), DownloadFixture.toast());
        assertTrue(dialog(activity).isAdded());

        name.setText("report.txt");
        // Typing the taken name back raises a second dialog; confirming it lets the download write
        // "new report" over "old".
        click(confirm.findViewById(R.id.rq));
        CustomDialog exists = dialog(activity);
        assertEquals(activity.getString(R.string.download_exist_alert),
                ((TextView) exists.getContentView().findViewById(R.id.rs)).getText().toString());
        click(exists.getContentView().findViewById(R.id.rq));
        waitFor(() -> "new report".equals(new String(Files.readAllBytes(new File(fx.downloadDir(), "report.txt").toPath()))));
    }

    @Test
    public void mobileNetworkAsksBeforeDownloading() throws Exception {
        fx.files.put("/files/big.zip", new byte[32 * 1024]);
        // Set before the page opens, so the confirm dialog already sees a mobile connection.
        fx.setNetwork(ConnectivityManager.TYPE_MOBILE);
        BrowserActivity activity = fx.openPage("/page.html");
        link(activity, "/files/big.zip", "application/zip");
        click(dialog(activity).getContentView().findViewById(R.id.rq));
        CustomDialog network = dialog(activity);
        assertEquals(activity.getString(R.string.download_network_confirm),
                ((TextView) network.getContentView().findViewById(R.id.rs)).getText().toString());
        // Until the network dialog is confirmed the stored task holds status 191; confirming lets
        // it finish with all 32 KB.
        assertEquals(191, DownloadFixture.query().get(0).getStatus());
        click(network.getContentView().findViewById(R.id.rq));
        DownloadFixture.finished(1);
        assertEquals(32 * 1024, new File(fx.downloadDir(), "big.zip").length());
    }

    @Test
    public void noFreeStorageIsRefused() throws Exception {
        fx.files.put("/files/big.zip", new byte[1024]);
        // Zero free and available blocks registered for the download folder replace the fixture's
        // 100000; the download is refused with a toast and no task is stored.
        ShadowStatFs.registerStats(fx.downloadDir(), 100000, 0, 0);
        BrowserActivity activity = fx.openPage("/page.html");
        link(activity, "/files/big.zip", "application/zip");
        click(dialog(activity).getContentView().findViewById(R.id.rq));
        assertEquals(activity.getString(R.string.msg_no_enough_space), DownloadFixture.toast());
        assertEquals(0, DownloadFixture.query().size());
    }
}
