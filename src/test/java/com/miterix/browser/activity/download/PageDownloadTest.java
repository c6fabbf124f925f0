package com.miterix.browser.activity.download;

import static com.miterix.browser.activity.download.DownloadFixture.click;
import static com.miterix.browser.activity.download.DownloadFixture.dialog;
import static com.miterix.browser.activity.download.DownloadFixture.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/**
 * Downloads the user starts from a page's download link.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {

    @Rule
    public DownloadFixture fx = new DownloadFixture();

    @Test
    public void downloadLinkLandsInDownloadFolder() throws Exception {
        byte[] data = new byte[64 * 1024];
        fx.files.put("/files/report.txt", data);
        DownloadCompleteToast.downloadCompleteToast = null;
        BrowserActivity activity = fx.openPage("/page.html");

        shadowOf(DownloadFixture.webView(activity)).getDownloadListener().onDownloadStart(fx.url("/files/report.txt"),
                "Mozilla/5.0", null, "text/plain", data.length);
        CustomDialog confirm = dialog(activity);
        assertEquals("report.txt", ((TextView) confirm.getContentView().findViewById(R.id.rv)).getText().toString());
        click(confirm.getContentView().findViewById(R.id.rq));

        waitFor(() -> DownloadCompleteToast.downloadCompleteToast != null);
        assertEquals("report.txt", ((TextView) DownloadCompleteToast.downloadCompleteToast.getContentView()
                .findViewById(R.id.t7)).getText().toString());
        assertArrayEquals(data, Files.readAllBytes(new File(fx.downloadDir(), "report.txt").toPath()));
        // the started-download animation ends by setting the menu's red dot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(SPUtils.getBoolean("key_download_notice"));

        DownLoadActivity downloads = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        DownloadFixture.idle();
        List<DownloadBean> list = ((DownloadListFragment) downloads.getDownloadPagerAdapter().getItem(0)).getDownloadList();
        assertEquals(1, list.size());
        assertEquals(200, list.get(0).getStatus());
        assertEquals("report.txt", list.get(0).getFileName());
        assertFalse(SPUtils.getBoolean("key_download_notice"));
    }
}
