/*
 * Checks the download manager's file screens against records seeded through the fx rule: the
 * counts on the categories page and the list each category opens, the intent each kind of file
 * starts when tapped, deleting from a category list, the saved web pages screen, and the music
 * player reached from the audio category. Lists sit inside StickyListHeadersListView, and clicks
 * go to its wrapped ListView. Robolectric does not launch the screens a tap starts, so each test
 * takes the started intent and builds the next activity from it. The main looper is idled so
 * background loading lands before views are read.
 */
package com.miterix.browser.activity.download;

import static com.miterix.browser.activity.download.DownloadFixture.click;
import static com.miterix.browser.activity.download.DownloadFixture.dialog;
import static com.miterix.browser.activity.download.DownloadFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.VideoPlayActivity;
import com.miterix.browser.activity.gallery.GalleryActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.utils.FileUtils;
import com.miterix.downloader.DownloadBean;
import com.miterix.music.MusicPlayActivity;
import com.miterix.videoplayer.bean.VideoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The downloaded files: the categories page, what opening a file starts, the saved pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFilesTest {

    @Rule
    public DownloadFixture fx = new DownloadFixture();

    /**
     * Seeds five finished downloads of five types (text, image, video, audio, PDF), then idles so
     * the list has its rows.
     */
    private DownLoadActivity open() throws Exception {
        fx.downloaded("/files/notes.txt", "text/plain", "notes".getBytes());
        fx.downloaded("/files/pic.png", "image/png", new byte[512]);
        fx.downloaded("/files/clip.mp4", "video/mp4", new byte[1024]);
        fx.downloaded("/files/song.mp3", "audio/mpeg", new byte[1024]);
        fx.downloaded("/files/doc.pdf", "application/pdf", new byte[256]);
        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        DownloadFixture.idle();
        return activity;
    }

    private static String text(DownLoadActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesListTheirFiles() throws Exception {
        DownLoadActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.uy)).setCurrentItem(1);
        DownloadFixture.idle();
        // With one file of each type seeded, five counts read "1" and one reads "0"; the format
        // takes the count as a string.
        String one = String.format(activity.getString(R.string.download_file_num), "1");
        assertEquals(one, text(activity, R.id.sf));
        assertEquals(one, text(activity, R.id.sg));
        assertEquals(one, text(activity, R.id.sh));
        assertEquals(one, text(activity, R.id.si));
        assertEquals(String.format(activity.getString(R.string.download_file_num), "0"), text(activity, R.id.sj));
        assertEquals(one, text(activity, R.id.sl));

        click(activity.findViewById(R.id.j5));
        Intent videos = shadowOf(activity).getNextStartedActivity();
        // The intent the click started builds the category list, which must hold clip.mp4 alone.
        DownloadListFileActivity files = Robolectric.buildActivity(DownloadListFileActivity.class, videos).setup().get();
        DownloadFixture.idle();
        assertEquals(activity.getString(R.string.download_file_video), ((TextView) files.findViewById(R.id.t4)).getText().toString());
        ListView rows = ((StickyListHeadersListView) files.findViewById(R.id.kl)).getWrappedList();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("clip.mp4", ((TextView) rows.getChildAt(0).findViewById(R.id.rv)).getText().toString());

        click(activity.findViewById(R.id.j9));
        assertEquals(OfflinePageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingFileStartsItsScreen() throws Exception {
        DownLoadActivity activity = open();
        // Names follow the order of the first page's fragment list, and each row is clicked at its
        // index plus one; a file at index 2 is position 3.
        DownloadListFragment list = (DownloadListFragment) activity.getDownloadPagerAdapter().getItem(0);
        ListView rows = ((StickyListHeadersListView) activity.findViewById(R.id.kl)).getWrappedList();
        List<String> names = new ArrayList<>();
        for (DownloadBean bean : list.getDownloadList()) {
            names.add(bean.getFileName());
        }

        shadowOf(rows).performItemClick(names.indexOf("pic.png") + 1);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // The gallery intent is checked by resolving it through the package manager, so an
        // implicit intent passes as long as it reaches GalleryActivity.
        assertEquals(GalleryActivity.class.getName(), activity.getPackageManager().resolveActivity(gallery, 0).activityInfo.name);

        shadowOf(rows).performItemClick(names.indexOf("song.mp3") + 1);
        Intent audio = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.hub.browser.audio", audio.getAction());
        // The audio intent carries a list of file URIs and the index of the tapped one; with a
        // single song seeded, the index is 0.
        assertEquals(0, audio.getIntExtra("index", -1));
        assertEquals(Uri.fromFile(new File(fx.downloadDir(), "song.mp3")).toString(), audio.getStringArrayListExtra("array").get(0));

        shadowOf(rows).performItemClick(names.indexOf("doc.pdf") + 1);
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // The PDF goes out as a content URI whose authority is the package name, the same
        // authority FileProvider is given below.
        assertEquals(activity.getPackageName(), pdf.getData().getAuthority());

        // the video is tried in a MediaPlayer first; one that prepares plays in the app's player
        Uri clip = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(fx.downloadDir(), "clip.mp4"));
        // MediaInfo(1000, 0) is a 1000 ms clip that prepares at once; the idle lets that
        // preparation run before the started intent is read.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(rows).performItemClick(names.indexOf("clip.mp4") + 1);
        DownloadFixture.idle();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), activity.getPackageManager().resolveActivity(video, 0).activityInfo.name);
        // The player's intent carries a VideoInfo whose title is the file name.
        assertEquals("clip.mp4", ((VideoInfo) video.getSerializableExtra("info")).title);
    }

    @Test
    public void cancelledDeleteOfADocumentLeavesItOutOfTheNextDelete() throws Exception {
        fx.downloaded("/files/a.txt", "text/plain", "a".getBytes());
        fx.downloaded("/files/b.txt", "text/plain", "b".getBytes());
        DownLoadActivity downloads = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        DownloadFixture.idle();
        ((ViewPager) downloads.findViewById(R.id.uy)).setCurrentItem(1);
        DownloadFixture.idle();
        click(downloads.findViewById(R.id.j4));
        DownloadListFileActivity files = Robolectric.buildActivity(DownloadListFileActivity.class,
                shadowOf(downloads).getNextStartedActivity()).setup().get();
        DownloadFixture.idle();
        ListView rows = ((StickyListHeadersListView) files.findViewById(R.id.kl)).getWrappedList();
        // Row 0's name is taken before anything is deleted, so it can be compared with the record
        // that remains.
        String kept = ((TextView) rows.getChildAt(0).findViewById(R.id.rv)).getText().toString();
        for (int row : new int[]{0, 1}) {
            // The long-click listener is called directly with position and id both equal to the
            // row, then the popup's first item is clicked.
            rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(row), row, row);
            ListView items = (ListView) shadowOf(fx.app).getLatestPopupWindow().getContentView();
            items.performItemClick(items.getChildAt(0), 0, 0);
            DownloadFixture.idle();
            // Row 0's dialog is answered with rp and row 1's with rq; only row 0's file must
            // survive, so the delete after the cancelled one removes row 1's file alone.
            click(dialog(files).getContentView().findViewById(row == 0 ? R.id.rp : R.id.rq));
        }
        assertEquals(1, DownloadFixture.query().size());
        assertEquals(kept, DownloadFixture.query().get(0).getFileName());
    }

    /**
     * Hears the app's events, as the browser screens do.
     */
    public static class Events {
        final List<EventInfo> got = new ArrayList<>();

        /**
         * EventBus 2 delivers to public methods named onEvent that take the posted type, so this
         * one receives every EventInfo posted while it is registered.
         */
        public void onEvent(EventInfo event) {
            got.add(event);
        }
    }

    @Test
    public void offlinePagesOpenInBrowserAndDelete() throws Exception {
        File news = new File(FileUtils.getWebpagePath(), "News.mht");
        File recipe = new File(FileUtils.getWebpagePath(), "Recipe.mht");
        Files.write(news.toPath(), "MIME-Version: 1.0".getBytes());
        Files.write(recipe.toPath(), "MIME-Version: 1.0".getBytes());
        OfflinePageActivity activity = Robolectric.buildActivity(OfflinePageActivity.class).setup().get();
        ListView rows = ((StickyListHeadersListView) activity.findViewById(R.id.kl)).getWrappedList();
        // The saved pages appear only after background loading, so the list is polled until it
        // holds both.
        waitFor(() -> rows.getAdapter().getCount() == 2);
        // The order of the two pages is not relied on; row is the index of News.mht in the
        // screen's list.
        int row = activity.downloadList.get(0).file.equals(news) ? 0 : 1;

        Events events = new Events();
        // Registering only around the click keeps later events out of got.
        EventBus.getDefault().register(events);
        shadowOf(rows).performItemClick(row);
        EventBus.getDefault().unregister(events);
        assertEquals(BrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 4003 is the event Browser.open posts to load a typed address, here carrying the file URI
        // of News.mht.
        assertEquals(4003, events.got.get(0).getId());
        assertEquals(Uri.fromFile(news).toString(), events.got.get(0).getMsg());

        // the toolbar's delete button enters edit mode and asks at once; the user cancels, picks one
        click(activity.findViewById(R.id.i4));
        click(dialog(activity).getContentView().findViewById(R.id.rp));
        shadowOf(rows).performItemClick(row);
        // After the cancel, the News.mht row is picked and the delete is asked again, this time
        // answered with rq.
        click(activity.findViewById(R.id.ro));
        click(dialog(activity).getContentView().findViewById(R.id.rq));
        // The delete's effects are checked only after a second of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(news.exists());
        assertTrue(recipe.exists());
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(activity.editMode);
    }

    @Test
    public void songTappedInMusicPlaysAndNextPlaysTheOther() throws Exception {
        fx.files.put("/files/one.mp3", new byte[1024]);
        fx.files.put("/files/two.mp3", new byte[2048]);
        BrowserActivity browser = fx.openPage("/page.html");
        for (String song : new String[]{"/files/one.mp3", "/files/two.mp3"}) {
            // Each song is offered to the page's download listener as the engine would, with no
            // content disposition and its real length, then confirmed in the dialog that shows.
            shadowOf(DownloadFixture.webView(browser)).getDownloadListener().onDownloadStart(fx.url(song),
                    "Mozilla/5.0", null, "audio/mpeg", fx.files.get(song).length);
            click(dialog(browser).getContentView().findViewById(R.id.rq));
        }
        DownloadFixture.finished(2);
        // the device plays the audio files that are on disk
        File one = new File(fx.downloadDir(), "one.mp3");
        File two = new File(fx.downloadDir(), "two.mp3");
        // The provider returns media info only for a path that is still a file, so a song deleted
        // from disk has no info and cannot play; songs on disk last 60000 ms with no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (File file : new File[]{one, two}) {
                if (file.isFile() && source.equals(DataSource.toDataSource(file.getPath()))) {
                    return new ShadowMediaPlayer.MediaInfo(60000, 0);
                }
            }
            return null;
        });
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Players are recorded in creation order: index 0 is the tapped song's, index 1 the next
        // one's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        DownLoadActivity downloads = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
        DownloadFixture.idle();
        ((ViewPager) downloads.findViewById(R.id.uy)).setCurrentItem(1);
        DownloadFixture.idle();
        click(downloads.findViewById(R.id.j6));
        ActivityController<DownloadListFileActivity> files = Robolectric.buildActivity(DownloadListFileActivity.class,
                shadowOf(downloads).getNextStartedActivity()).setup();
        DownloadFixture.idle();
        ListView rows = ((StickyListHeadersListView) files.get().findViewById(R.id.kl)).getWrappedList();
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1's name is kept because which song it is depends on the list order, and the later
        // asserts work from it.
        String tapped = ((TextView) rows.getChildAt(1).findViewById(R.id.rv)).getText().toString();
        shadowOf(rows).performItemClick(1);
        Intent audio = shadowOf(files.get()).getNextStartedActivity();
        assertEquals(MusicPlayActivity.class.getName(), downloads.getPackageManager().resolveActivity(audio, 0).activityInfo.name);

        ActivityController<MusicPlayActivity> player = Robolectric.buildActivity(MusicPlayActivity.class, audio).setup();
        DownloadFixture.idle();
        TextView name = player.get().findViewById(R.id.music_name);
        assertEquals(tapped, name.getText().toString());
        // The player starts playing on setup, and its play button then pauses it.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        click(player.get().findViewById(R.id.music_play));
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());

        click(player.get().findViewById(R.id.music_next));
        // With two songs, next moves to the other one and ends the first player.
        assertEquals(tapped.equals("one.mp3") ? "two.mp3" : "one.mp3", name.getText().toString());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());

        // a file gone from disk shows a message instead of playing
        assertTrue(new File(fx.downloadDir(), tapped).delete());
        click(player.get().findViewById(R.id.music_next));
        assertEquals(player.get().getString(R.string.music_play_error), DownloadFixture.toast());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

        // back closes the player and returns to the list
        player.get().onBackPressed();
        assertTrue(player.get().isFinishing());
        // After back and teardown the list screen stays open, and every player created has been
        // ended.
        player.pause().stop().destroy();
        assertFalse(files.get().isFinishing());
        for (ShadowMediaPlayer shadow : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        }
    }
}
