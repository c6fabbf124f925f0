/*
 * Checks the download settings screen end to end: a folder picked through SelectFileActivity is
 * stored under download_path, shown on return and used for the next download. A task count picked
 * from the dialog is stored under download_task_num and limits how many downloads run together.
 * Downloads run in the background, so results on disk or in the query are polled with waitFor.
 */
package com.miterix.browser.activity.download;

import static com.miterix.browser.activity.download.DownloadFixture.click;
import static com.miterix.browser.activity.download.DownloadFixture.dialog;
import static com.miterix.browser.activity.download.DownloadFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbefen.utils.SPUtils;
import com.hub.browser.R;
import com.miterix.browser.activity.settings.DownloadConfigActivity;
import com.miterix.browser.utils.DownloadUtils;
import com.miterix.browser.utils.FileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The download settings: the folder new downloads go to and how many run at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadConfigTest {

    @Rule
    public DownloadFixture fx = new DownloadFixture();

    @Test
    public void chosenFolderTakesNewDownloads() throws Exception {
        File folder = new File(FileUtils.getBasePath(), "MyFiles");
        folder.mkdirs();
        // registerStats gives the folder 100000 blocks in total, free and available, so a
        // free-space read on it returns nonzero values.
        ShadowStatFs.registerStats(folder, 100000, 100000, 100000);
        ActivityController<DownloadConfigActivity> config = Robolectric.buildActivity(DownloadConfigActivity.class).setup();
        click(config.get().findViewById(R.id.gc));
        Intent pick = shadowOf(config.get()).getNextStartedActivity();
        SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, pick).setup().get();
        ListView folders = select.findViewById(R.id.km);
        // row stays -1 when no entry is named MyFiles, and with several matches the last one wins.
        int row = -1;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if (((File) folders.getAdapter().getItem(i)).getName().equals("MyFiles")) {
                row = i;
            }
        }
        shadowOf(folders).performItemClick(row);
        assertEquals("MyFiles", ((TextView) select.findViewById(R.id.t4)).getText().toString());
        click(select.findViewById(R.id.so));
        assertTrue(select.isFinishing());
        assertEquals(folder.getPath(), SPUtils.getString("download_path"));

        // The screen is paused and resumed, as on returning from the picker, before its text is
        // checked for the new path.
        config.pause().resume();
        assertEquals(folder.getPath(), ((TextView) config.get().findViewById(R.id.gc).findViewById(R.id.s_)).getText().toString());
        // a download the user starts now is saved in the chosen folder
        fx.files.put("/files/later.txt", "later".getBytes());
        // addRequest shows a dialog before anything downloads; the dialog names the chosen folder,
        // and the file appears only after the click in it.
        DownloadUtils.addRequest(config.get(), fx.url("/files/later.txt"), null, "text/plain", "Mozilla/5.0");
        View confirm = dialog(config.get()).getContentView();
        assertEquals(folder.getPath(), ((TextView) confirm.findViewById(R.id.rz)).getText().toString());
        click(confirm.findViewById(R.id.rq));
        // 5 is the byte length of "later", so polling stops only once the whole body sits in the
        // chosen folder.
        waitFor(() -> new File(folder, "later.txt").length() == 5);
    }

    @Test
    public void taskNumberReachesTheLibrary() throws Exception {
        DownloadConfigActivity config = Robolectric.buildActivity(DownloadConfigActivity.class).setup().get();
        click(config.findViewById(R.id.gd));
        RecyclerView choices = dialog(config).getContentView().findViewById(R.id.mn);
        // Choosing position 0 stores 0 yet the screen shows "1": the stored value is one below the
        // count shown.
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, SPUtils.getInt("download_task_num"));
        assertEquals("1", ((TextView) config.findViewById(R.id.gd).findViewById(R.id.sw)).getText().toString());

        // one task at a time: the second waits for the first
        fx.start("/slow/one.bin", "application/octet-stream", new byte[200 * 1024]);
        fx.start("/slow/two.bin", "application/octet-stream", new byte[200 * 1024]);
        // Polls until both records exist and the second has status 192, then checks that the first
        // is at 191 at that moment, so the two are in different states.
        waitFor(() -> DownloadFixture.query().size() == 2 && DownloadFixture.query().get(1).getStatus() == 192);
        assertEquals(191, DownloadFixture.query().get(0).getStatus());
        DownloadFixture.finished(2);
    }
}
