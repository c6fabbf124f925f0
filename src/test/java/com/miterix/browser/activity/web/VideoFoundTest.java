/*
 * Checks video detection from start to finish against a DownloadFixture rule, which serves files
 * and opens pages. Each test calls the page's phoenix JavaScript interface the way page script
 * would, then waits until the current tab records one download. The first test then opens the
 * float bar's list and taps the entry to start a real download, and it ends once the video folder
 * holds one file of the served size. The second only checks that a stream at a path the fixture
 * never serves is still listed.
 */
package com.miterix.browser.activity.web;

import static com.miterix.browser.activity.download.DownloadFixture.click;
import static com.miterix.browser.activity.download.DownloadFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.download.DownloadFixture;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.webcore.jsbridge.JsBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * A video the page plays: found by the page script, listed by the float bar, downloaded with a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoFoundTest {

    @Rule
    public DownloadFixture fx = new DownloadFixture();

    @Test
    public void foundVideoDownloadsToVideoFolder() throws Exception {
        // 300 KiB of zeros, 307200 bytes, is the size the finished file must reach.
        fx.files.put("/media/clip.mp4", new byte[300 * 1024]);
        BrowserActivity activity = fx.openPage("/watch.html");
        WebView page = DownloadFixture.webView(activity);
        ((JsBridge) shadowOf(page).getJavascriptInterface("phoenix")).OnVideoFound(fx.url("/media/clip.mp4"), "Clip", null);
        // The download is not recorded at once, so the test polls until the tab's list has exactly
        // one entry.
        waitFor(() -> TabManager.getInstance(activity).getCurrentTab().getDownloads().size() == 1);
        WebFragment web = null;
        // If more than one WebFragment is attached, the loop keeps the last one.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebFragment) {
                web = (WebFragment) fragment;
            }
        }
        View button = web.floatBar.findViewById(R.id.ce);
        assertEquals(View.VISIBLE, button.getVisibility());
        click(button);
        ListView list = activity.findViewById(R.id.uc);
        assertEquals(1, list.getAdapter().getCount());
        // The entry shows the file name taken from the URL path, clip.mp4, not the title Clip
        // passed to OnVideoFound.
        assertEquals("clip.mp4", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tb)).getText().toString());
        shadowOf(list).performItemClick(0);

        // The folder is derived from the path chosen for this name, so the saved file is looked
        // for where video downloads go.
        File folder = new File(FileUtils.getVideoPath("clip.mp4")).getParentFile();
        // The wait ends only when exactly one file exists and it holds all 307200 bytes, so a
        // partly written file does not pass.
        waitFor(() -> folder.listFiles().length == 1 && folder.listFiles()[0].length() == 300 * 1024);
        assertTrue(folder.listFiles()[0].getName().endsWith(".mp4"));
    }

    @Test
    public void streamOfUnknownLengthIsListed() throws Exception {
        // No file is put at /live/show.m3u8, yet the stream is still expected to be listed.
        BrowserActivity activity = fx.openPage("/watch.html");
        WebView page = DownloadFixture.webView(activity);
        ((JsBridge) shadowOf(page).getJavascriptInterface("phoenix")).OnVideoFound(fx.url("/live/show.m3u8"), "Show", null);
        waitFor(() -> TabManager.getInstance(activity).getCurrentTab().getDownloads().size() == 1);
    }
}
