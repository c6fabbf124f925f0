/*
 * Exercises the screens that open downloaded media: the image gallery, with its share and delete
 * actions, and the video player. Files are put on record through the fx rule. Each viewer is built
 * either from the intent that tapping its row in the download list starts, through tap, or
 * straight from a com.hub.browser.video intent carrying a file URI. Playback runs on
 * ShadowMediaPlayer, so media info for the URI the player opens is registered before the player is
 * built.
 */
package com.miterix.browser.activity;

import static com.miterix.browser.activity.download.DownloadFixture.click;
import static com.miterix.browser.activity.download.DownloadFixture.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.activity.download.DownloadFixture;
import com.miterix.browser.activity.gallery.GalleryActivity;
import com.miterix.downloader.DownloadBean;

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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The viewers of downloaded files: the gallery of images and the video player.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryAndVideoTest {

    @Rule
    public DownloadFixture fx = new DownloadFixture();

    /**
     * Taps the finished download named name in the download list; returns what that started. The
     * list is closed then, so its pending frames (each moves Robolectric's clock) don't land while a
     * video plays.
     */
    private Intent tap(String name) throws InterruptedException {
        // setup runs create, start and resume; the idle after it lets the list load its rows
        // before the query is matched against them.
        ActivityController<DownLoadActivity> controller = Robolectric.buildActivity(DownLoadActivity.class).setup();
        DownLoadActivity downloads = controller.get();
        DownloadFixture.idle();
        List<DownloadBean> list = DownloadFixture.query();
        int row = 0;
        // Matches by file name; a name missing from the query runs off the end and throws
        // IndexOutOfBoundsException.
        while (!list.get(row).getFileName().equals(name)) {
            row++;
        }
        // The list is clicked one past the record's index in the query, so the first record is
        // position 1.
        shadowOf(((StickyListHeadersListView) downloads.findViewById(R.id.kl)).getWrappedList()).performItemClick(row + 1);
        DownloadFixture.idle();
        Intent started = shadowOf(downloads).getNextStartedActivity();
        controller.pause().stop().destroy();
        return started;
    }

    @Test
    public void galleryBrowsesSharesAndDeletes() throws Exception {
        fx.downloaded("/files/one.png", "image/png", new byte[100]);
        fx.downloaded("/files/two.png", "image/png", new byte[200]);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, tap("one.png")).setup().get();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.s6)).getText().toString());

        DownloadFixture.receiveShares(gallery, "image/*");
        click(gallery.findViewById(R.id.hd));
        Intent shared = DownloadFixture.shareVia(gallery);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream measures 100 bytes, the size of one.png rather than the 200 of
        // two.png, so the share carries the image that was tapped.
        assertEquals(100, DownloadFixture.size(gallery, stream));

        click(gallery.findViewById(R.id.he));
        View confirm = dialog(gallery).getContentView();
        click(confirm.findViewById(R.id.kq));
        click(confirm.findViewById(R.id.rq));
        // After the delete, one.png is gone from disk and from the query while two.png stays,
        // leaving a single record.
        assertFalse(new File(fx.downloadDir(), "one.png").exists());
        assertTrue(new File(fx.downloadDir(), "two.png").exists());
        assertEquals("1/1", ((TextView) gallery.findViewById(R.id.s6)).getText().toString());
        assertEquals(1, DownloadFixture.query().size());
    }

    @Test
    public void videoPlaysInAppPlayer() throws Exception {
        fx.downloaded("/files/clip.mp4", "video/mp4", new byte[1024]);
        // The authority is the package name, giving the content URI the tapped row hands the
        // player, so the media info below is keyed on the source it opens.
        Uri clip = FileProvider.getUriForFile(fx.app, fx.app.getPackageName(), new File(fx.downloadDir(), "clip.mp4"));
        // MediaInfo(5000, 0) is a 5000 ms clip with no preparation delay; 5000 ms is the 00:05
        // asserted below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fx.app, clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, tap("clip.mp4")).setup().get();
        DownloadFixture.idle();
        assertEquals("clip.mp4", ((TextView) player.findViewById(com.miterix.videoplayer.R.id.video_title)).getText().toString());
        assertEquals("00:05", ((TextView) player.findViewById(com.miterix.videoplayer.R.id.player_duration)).getText().toString());
        // the seek bar follows the playing video
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of main-looper time run first; the progress must land between 1000 and 2000,
        // which leaves slack for when playback began.
        int position = ((SeekBar) player.findViewById(com.miterix.videoplayer.R.id.player_seek_bar)).getProgress();
        assertTrue("position " + position, position >= 1000 && position <= 2000);
    }

    @Test
    public void videoLeftWhilePreparingWaitsForTheReturnToPlay() throws Exception {
        File file = new File(fx.downloadDir(), "clip.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[1024]);
        Uri clip = Uri.fromFile(file);
        // The 500 ms preparation delay is shorter than the one second idled below, so preparation
        // completes while the activity is paused.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(fx.app, clip), new ShadowMediaPlayer.MediaInfo(5000, 500));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are kept in creation order, so index 0 is the first player the activity makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent("com.hub.browser.video", clip)).setup();
        // Pausing right after setup, before the looper has run the 500 ms, leaves the player still
        // preparing when the activity is left.
        player.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
        player.resume();
        // PREPARED before the resume and STARTED right after it show that playback waits for the
        // return.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        player.pause().stop().destroy();
    }

    @Test
    public void videoNamedWithATrailingDotStaysOpen() throws Exception {
        // No media info is registered for this file; the test checks only that the player keeps
        // the full name, dot included, and does not finish.
        File clip = new File(fx.downloadDir(), "clip.");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[1024]);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent("com.hub.browser.video", Uri.fromFile(clip))).setup().get();
        DownloadFixture.idle();
        assertEquals("clip.", ((TextView) player.findViewById(com.miterix.videoplayer.R.id.video_title)).getText().toString());
        assertFalse(player.isFinishing());
    }
}
