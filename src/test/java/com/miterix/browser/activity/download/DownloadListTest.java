/*
 * Drives the task list of DownLoadActivity through the shared DownloadFixture rule. Each test
 * seeds the library with tasks fetched from the fixture's local server, opens the activity, then
 * acts on rows by tap, long-press menu or edit mode. Results are checked in three places: the
 * fragment's in-memory list, the library's stored tasks through query(), and the files in the
 * download folder. The library fetches on other threads and reports on the main looper, so most
 * checks that follow an action go through waitFor instead of asserting at once.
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

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.downloader.DownloadBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The download list (DownLoadActivity's first page): what a tap and the long-press menu do to a task.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {

    /**
     * The rule grants storage permissions, sets Wi-Fi, waits for the library and starts the server
     * before each test; fx.app is only assigned inside that step, so it is read in test bodies,
     * not in field initialisers.
     */
    @Rule
    public DownloadFixture fx = new DownloadFixture();

    /**
     * Set by open(); rows() and menu() read views and strings from it, so they must follow open().
     */
    private DownLoadActivity activity;

    private DownloadListFragment open() {
        // setup() takes the activity through create, start and resume, and the idle after it runs
        // the main-looper work posted during start-up before the first page is fetched.
        activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        DownloadFixture.idle();
        // The cast ties these tests to the pager's first page being a DownloadListFragment.
        return (DownloadListFragment) activity.getDownloadPagerAdapter().getItem(0);
    }

    /** The list view; row i of the tasks sits at position i + 1, under the list's header. */
    private ListView rows() {
        // getWrappedList unwraps the sticky-header view to the plain ListView whose children and
        // listeners the tests drive.
        return ((StickyListHeadersListView) activity.findViewById(R.id.kl)).getWrappedList();
    }

    /** Long-presses row i and picks the menu item labelled label. */
    private void menu(int row, int label) {
        ListView rows = rows();
        // The listener is called directly with the child, position and id all set to row + 1,
        // because the header holds position 0; row 0 thus goes in as position 1.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(row + 1), row + 1, row + 1);
        // The long-press shows its menu in a popup window, which Robolectric keeps as the latest
        // one; its content is taken to be a ListView of items.
        ListView items = (ListView) shadowOf(fx.app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each item's view is built from the adapter rather than read from the popup's
            // children, so the lookup does not depend on the popup list having been laid out.
            TextView item = items.getAdapter().getView(i, null, items).findViewById(R.id.tc);
            // Items are matched by shown text against the string resource, so a test names the
            // action by its label, not by its place in the menu.
            if (item.getText().toString().equals(activity.getString(label))) {
                // The matched view and position go to the popup's item listener; the idle after it
                // runs whatever the action posted, such as a dialog.
                items.performItemClick(item, i, i);
                DownloadFixture.idle();
                return;
            }
        }
        // Reached only when no item's text equals the label.
        throw new AssertionError("no menu item " + activity.getString(label));
    }

    @Test
    public void tapPausesAndResumes() throws Exception {
        // 400 KB under /slow/ is sent at 4 KB per 20 ms, 100 chunks taking about 2 seconds, which
        // leaves time to tap the row before the transfer ends.
        byte[] data = new byte[400 * 1024];
        fx.start("/slow/movie.mp4", "video/mp4", data);
        DownloadListFragment list = open();
        // Waits both for the fragment to list the task and for its status to reach 192, so the tap
        // below acts on a row the list already shows in that state.
        waitFor(() -> list.getDownloadList().size() == 1 && list.getDownloadList().get(0).getStatus() == 192);

        // Position 1 is the first task row, under the header at position 0.
        shadowOf(rows()).performItemClick(1);
        // The stored status turning to 193 while the file is still shorter than 400 KB shows the
        // tap stopped the transfer part way.
        waitFor(() -> DownloadFixture.query().get(0).getStatus() == 193);
        File file = new File(fx.downloadDir(), "movie.mp4");
        assertTrue(file.length() < data.length);

        // The fragment's copy of the task updates apart from the stored one, so the second tap
        // waits until the list too shows 193.
        waitFor(() -> list.getDownloadList().get(0).getStatus() == 193);
        shadowOf(rows()).performItemClick(1);
        // finished(1) returns once the single stored task has status 200; the byte comparison then
        // shows the resumed task wrote the whole 400 KB.
        DownloadFixture.finished(1);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void menuCopiesLinkSharesAndShowsDetails() throws Exception {
        fx.downloaded("/files/song.mp3", "audio/mpeg", new byte[2048]);
        open();
        // Row 0 is the only task, at list position 1.
        menu(0, R.string.web_menu_copy_link);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the task's full url, port included, as fx.url builds it.
        assertEquals(fx.url("/files/song.mp3"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(0, R.string.base_details);
        // dialog() looks up the fragment tagged with the activity's class name and fails when none
        // is shown.
        View details = dialog(activity).getContentView();
        assertEquals("song.mp3", ((TextView) details.findViewById(R.id.ry)).getText().toString());
        assertEquals(new File(fx.downloadDir(), "song.mp3").getPath(), ((TextView) details.findViewById(R.id.rw)).getText().toString());
        click(details.findViewById(R.id.rq));

        // Registers a receiver for ACTION_SEND of audio/mpeg, so the share dialog's grid has an
        // entry at position 0 for shareVia to pick.
        DownloadFixture.receiveShares(activity, "audio/mpeg");
        menu(0, R.string.base_share);
        Intent shared = DownloadFixture.shareVia(activity);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content uri whose authority is the app's package name, not a file path,
        // and reading it gives all 2048 bytes served.
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getPackageName(), stream.getAuthority());
        // size() returns available() on a freshly opened stream, which here equals the whole
        // 2048-byte length.
        assertEquals(2048, DownloadFixture.size(activity, stream));
    }

    @Test
    public void redownloadFetchesTheFileAgain() throws Exception {
        fx.downloaded("/files/notes.txt", "text/plain", "old".getBytes());
        DownloadListFragment list = open();
        // Replacing the served bytes after the first download lets the file's content tell the
        // second fetch from the first: "old" is 3 bytes, "new text" 8.
        fx.files.put("/files/notes.txt", "new text".getBytes());
        menu(0, R.string.download_redownload);
        // The content reads "new text" only once the path was fetched again and written over the
        // same name.
        waitFor(() -> "new text".equals(new String(Files.readAllBytes(new File(fx.downloadDir(), "notes.txt").toPath()))));
        // finished(1) needs exactly one stored task, so the redownload leaves one task, not two.
        DownloadFixture.finished(1);
    }

    @Test
    public void deleteWithAndWithoutTheFile() throws Exception {
        fx.downloaded("/files/a.txt", "text/plain", "a".getBytes());
        fx.downloaded("/files/b.txt", "text/plain", "b".getBytes());
        DownloadListFragment list = open();
        // The newest task is listed first, so b.txt, downloaded second, sits at row 0.
        assertEquals("b.txt", list.getDownloadList().get(0).getFileName());
        menu(0, R.string.base_delete);
        View confirm = dialog(activity).getContentView();
        // With kq clicked before rq the delete also removes b.txt from the folder; the second
        // delete below leaves kq alone and a.txt stays on disk.
        click(confirm.findViewById(R.id.kq));
        click(confirm.findViewById(R.id.rq));
        assertFalse(new File(fx.downloadDir(), "b.txt").exists());

        menu(0, R.string.base_delete);
        click(dialog(activity).getContentView().findViewById(R.id.rq));
        // a.txt staying while the store empties shows that delete removed only the task.
        assertTrue(new File(fx.downloadDir(), "a.txt").exists());
        waitFor(() -> list.getDownloadList().isEmpty());
        assertEquals(0, DownloadFixture.query().size());
    }

    @Test
    public void cancelledDeleteLeavesTheTaskOutOfTheNextDelete() throws Exception {
        fx.downloaded("/files/a.txt", "text/plain", "a".getBytes());
        fx.downloaded("/files/b.txt", "text/plain", "b".getBytes());
        DownloadListFragment list = open();
        menu(0, R.string.base_delete);
        // Dismissing through rp leaves b.txt, the row-0 task, untouched; the delete of row 1 that
        // follows must then remove a.txt alone, which the single remaining b.txt confirms.
        click(dialog(activity).getContentView().findViewById(R.id.rp));
        menu(1, R.string.base_delete);
        click(dialog(activity).getContentView().findViewById(R.id.rq));
        waitFor(() -> list.getDownloadList().size() == 1);
        assertEquals("b.txt", DownloadFixture.query().get(0).getFileName());
    }

    @Test
    public void tapOnADownloadWhoseFileIsGoneDropsIt() throws Exception {
        fx.downloaded("/files/a.txt", "text/plain", "a".getBytes());
        DownloadListFragment list = open();
        // The file is removed under the finished task before the tap, so the tap meets a stored
        // task whose file is missing; the store ends empty.
        assertTrue(new File(fx.downloadDir(), "a.txt").delete());
        shadowOf(rows()).performItemClick(1);
        waitFor(() -> DownloadFixture.query().isEmpty());
    }

    @Test
    public void renameRefusesEmptyName() throws Exception {
        fx.downloaded("/files/draft.txt", "text/plain", "x".getBytes());
        DownloadListFragment list = open();
        menu(0, R.string.base_rename);
        View rename = dialog(activity).getContentView();
        ((EditText) rename.findViewById(R.id.d2)).setText("  ");
        // A name of two spaces is refused: the stored name stays draft.txt.
        click(rename.findViewById(R.id.rq));
        assertEquals("draft.txt", DownloadFixture.query().get(0).getFileName());

        menu(0, R.string.base_rename);
        rename = dialog(activity).getContentView();
        ((EditText) rename.findViewById(R.id.d2)).setText("final.txt");
        click(rename.findViewById(R.id.rq));
        // The rename moves the file on disk, not only the stored name.
        assertTrue(new File(fx.downloadDir(), "final.txt").exists());
        assertFalse(new File(fx.downloadDir(), "draft.txt").exists());
        waitFor(() -> "final.txt".equals(list.getDownloadList().get(0).getFileName()));
        // The stored path is parsed as a uri and its path compared, so the check holds for a plain
        // path and for a file: uri alike.
        assertEquals(new File(fx.downloadDir(), "final.txt").getPath(), Uri.parse(DownloadFixture.query().get(0).getFilePath()).getPath());
    }

    @Test
    public void editModeDeletesSelectedTasks() throws Exception {
        fx.downloaded("/files/a.txt", "text/plain", "a".getBytes());
        fx.downloaded("/files/b.txt", "text/plain", "b".getBytes());
        DownloadListFragment list = open();
        // Clicking i4 shows ks and leaves ro disabled until a row is picked.
        click(activity.findViewById(R.id.i4));
        View delete = activity.findViewById(R.id.ro);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ks).getVisibility());
        assertFalse(delete.isEnabled());
        // Position 2 is a.txt, the older task, under b.txt at position 1; picking it enables ro.
        shadowOf(rows()).performItemClick(2);
        assertTrue(delete.isEnabled());
        assertFalse(activity.findViewById(R.id.gq).isSelected());
        // After gq is selected, the delete below empties the list, so both tasks go, not only the
        // picked one.
        click(activity.findViewById(R.id.gq));
        assertTrue(activity.findViewById(R.id.gq).isSelected());

        click(delete);
        click(dialog(activity).getContentView().findViewById(R.id.rq));
        assertEquals(View.GONE, activity.findViewById(R.id.ks).getVisibility());
        waitFor(() -> list.getDownloadList().isEmpty());
        // Deleting in edit mode drops the tasks but leaves a.txt on disk.
        assertTrue(new File(fx.downloadDir(), "a.txt").exists());
    }

    @Test
    public void failedTaskListedFirstRetriesOnTap() throws Exception {
        fx.start("/files/gone.bin", "application/octet-stream", null);
        // The unserved path gets a 404 and the stored task settles at status 400 before a.txt
        // starts, so gone.bin is the older task.
        waitFor(() -> DownloadFixture.query().get(0).getStatus() == 400);
        fx.downloaded("/files/a.txt", "text/plain", "a".getBytes());
        DownloadListFragment list = open();
        // unfinished tasks come before finished ones, whatever their age
        assertEquals("gone.bin", list.getDownloadList().get(0).getFileName());
        assertEquals(400, list.getDownloadList().get(0).getStatus());

        // Serving the path now lets the retry succeed; the tap at position 1 hits gone.bin, first
        // in the list.
        fx.files.put("/files/gone.bin", "back".getBytes());
        shadowOf(rows()).performItemClick(1);
        DownloadFixture.finished(2);
        // 4 bytes is the length of "back", the content served for the retry.
        assertEquals(4, new File(fx.downloadDir(), "gone.bin").length());
    }
}
