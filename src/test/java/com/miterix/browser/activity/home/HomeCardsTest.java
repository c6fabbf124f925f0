/*
 * Robolectric tests that start BrowserActivity with the full-version flag set and drive the cards
 * of its home list, each card found by holder type among the laid-out children of R.id.kw. Each
 * test first seeds state (history rows, SPUtils keys or a local HTTP server) and then calls
 * start(). It then polls with waitFor, borrowed from HomePageTest, because the list and its cards
 * fill from work that posts back to the main looper. The controller and server fields are set per
 * test and released by stop(), which dereferences controller, so every test calls start().
 */
package com.miterix.browser.activity.home;

import static com.miterix.browser.activity.home.HomePageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.belbefen.utils.SPUtils;
import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.home.speeddial.ManageHomePageActivity;
import com.miterix.browser.activity.home.speeddial.guide.GuideHolder;
import com.miterix.browser.activity.home.speeddial.k.MostVisitedHeader;
import com.miterix.browser.activity.home.speeddial.youtube.VideoCard;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.youtube.YouTubeActivity;
import com.miterix.browser.youtube.YoutubePlayListActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The cards of the full home page (HomeFragment's SpeedDialFragment) and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    private ActivityController<BrowserActivity> controller;
    /**
     * Only the video test creates a server; stop() shuts it down when non-null.
     */
    private HttpServer server;

    private BrowserActivity start() {
        // Stored before the activity is built, so the activity sees it while it sets up its home
        // page.
        SPUtils.put("settings_full_version", true);
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        // Runs main-looper tasks due within the next second, letting work posted during setup land
        // before views are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        if (server != null) {
            // A delay of 0 closes the server at once instead of waiting for open exchanges.
            server.stop(0);
        }
    }

    /** The home page row whose holder is of the given type, once it is laid out. */
    private <T extends RecyclerView.ViewHolder> T row(Class<T> type) throws Exception {
        RecyclerView list = controller.get().findViewById(R.id.kw);
        // A one-element array lets the lambda hand the holder back, since locals it captures must
        // be effectively final.
        Object[] found = new Object[1];
        waitFor(() -> {
            // Only laid-out children are scanned, so a row scrolled off screen is never found and
            // waitFor runs to its timeout.
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (type.isInstance(holder)) {
                    found[0] = holder;
                    return true;
                }
            }
            return false;
        });
        // found[0] is set here, because waitFor fails by assertion before returning when nothing
        // matched.
        return type.cast(found[0]);
    }

    /**
     * Unlike row(), this checks once without waiting; callers wrap it in waitFor when they expect
     * a row to vanish.
     */
    private boolean shows(Class<?> type) {
        RecyclerView list = controller.get().findViewById(R.id.kw);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildViewHolder(list.getChildAt(i)))) {
                return true;
            }
        }
        return false;
    }

    private static void visit(String title, String url, int times) {
        for (int i = 0; i < times; i++) {
            HistoryItem item = new HistoryItem();
            item.setTitle(title);
            item.setUrl(url);
            // Each pass stores one record, so times rows share the URL, and that repeat count is
            // what ranks the entries.
            item.setCreateAt(System.currentTimeMillis());
            HistoryDatabase.getInstance().addHistory(item);
        }
    }

    @Test
    public void mostVisitedListsHistoryAndClearsIt() throws Exception {
        // One visit against three: the card is expected to list Thrice first and Once second.
        visit("Once", "https://once.example.org", 1);
        visit("Thrice", "https://thrice.example.org", 3);
        BrowserActivity activity = start();
        MostVisitedHeader card = row(MostVisitedHeader.class);
        RecyclerView list = card.itemView.findViewById(R.id.ne);
        // Two distinct URLs give two rows, so exactly two children means both are bound.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Thrice", ((TextView) list.getChildAt(0).findViewById(R.id.ld)).getText().toString());
        assertEquals("Once", ((TextView) list.getChildAt(1).findViewById(R.id.ld)).getText().toString());

        card.itemView.findViewById(R.id.f9).performClick(); // clear
        ShadowLooper.idleMainLooper();
        // The confirm dialog is found by the activity's class-name tag, the same tag
        // HomePageTest.prompt uses.
        CustomDialog dialog = (CustomDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(BrowserActivity.class.getName());
        dialog.getView().findViewById(R.id.rq).performClick();
        // Checked straight after the click with no idling, so the delete is expected to finish
        // synchronously.
        assertTrue(HistoryDatabase.getInstance().queryAll().isEmpty());
        // row() is called again inside the condition because the card may be rebound after the
        // clear.
        waitFor(() -> row(MostVisitedHeader.class).itemView.findViewById(R.id.kd).getVisibility() == View.VISIBLE);
    }

    @Test
    public void manageScreenSwitchesACardOff() throws Exception {
        BrowserActivity activity = start();
        // Waiting for a card first ensures the list is laid out before its last child is taken.
        row(MostVisitedHeader.class);
        RecyclerView list = activity.findViewById(R.id.kw);
        list.getChildAt(list.getChildCount() - 1).performClick(); // "manage home page", the last row
        // Its intent is used both to build the manage screen and to match the result fed back
        // below.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<ManageHomePageActivity> manage = Robolectric.buildActivity(ManageHomePageActivity.class, request).setup();
        RecyclerView cards = manage.get().findViewById(R.id.nd);
        assertEquals(activity.getString(R.string.new_home_most_visited),
                ((TextView) cards.getChildAt(0).findViewById(R.id.sb)).getText().toString());
        Switch toggle = cards.getChildAt(0).findViewById(R.id.pv);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        // The switch writes its key at once, before the manage screen finishes.
        assertFalse(SPUtils.getBoolean("home_switch_most_visited", true));

        manage.get().finish();
        // The two activities are built separately, so the result code and intent are handed to
        // receiveResult by hand.
        shadowOf(activity).receiveResult(request, shadowOf(manage.get()).getResultCode(), shadowOf(manage.get()).getResultIntent());
        // The child count check keeps an empty, not yet rebuilt list from passing the wait.
        waitFor(() -> !shows(MostVisitedHeader.class) && list.getChildCount() > 0);
    }

    @Test
    public void cachedServerCardsShowOncePerKind() throws Exception {
        // The same key the guide test's click stores, so the guide card stays out of the list
        // here.
        SPUtils.put("home_guide_first_click", true);
        // Three cached cards: life and life2 share titleType 2, and music has 3. One section per
        // titleType is expected, so two sections, titled life and music.
        SPUtils.put("home_page_data_cache", "[{\"careManage\":{\"cardId\":\"life\"},\"material\":{\"title\":[{\"titleType\":2}]}},"
                + "{\"careManage\":{\"cardId\":\"life2\"},\"material\":{\"title\":[{\"titleType\":2}]}},"
                + "{\"careManage\":{\"cardId\":\"music\"},\"material\":{\"title\":[{\"titleType\":3}]}}]");
        BrowserActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.kw);
        List<String> titles = new ArrayList<>();
        waitFor(() -> {
            titles.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                // The holder class is matched by simple name because it is not imported here.
                if (list.getChildViewHolder(list.getChildAt(i)).getClass().getSimpleName().equals("CardSectionHolder")) {
                    titles.add(((TextView) list.getChildAt(i).findViewById(R.id.f_)).getText().toString());
                }
            }
            // titles is cleared on every poll so it holds only the latest pass.
            return titles.size() == 2;
        });
        assertEquals(Arrays.asList(activity.getString(R.string.new_home_life), activity.getString(R.string.new_home_music)), titles);
    }

    @Test
    public void guideCardIsSkippedOnce() throws Exception {
        start();
        GuideHolder guide = row(GuideHolder.class);
        guide.itemView.findViewById(R.id.f6).performClick();
        assertTrue(SPUtils.getBoolean("home_guide_first_click", false));
        waitFor(() -> !shows(GuideHolder.class));
    }

    @Test
    public void videoCardShowsTheFeedAndOpensThePlayList() throws Exception {
        // Two articles; width carries the duration text a row shows, and each video URL ends in
        // the id passed on a click.
        String feed = "{\"resultMap\":{\"articles\":["
                + "{\"newsId\":\"n1\",\"title\":\"First clip\",\"url\":\"https://m.youtube.com/watch?v=abc123\","
                + "\"content\":{\"video\":\"https://m.youtube.com/watch?v=abc123\",\"width\":\"3:10\"}},"
                + "{\"newsId\":\"n2\",\"title\":\"Second clip\",\"url\":\"https://m.youtube.com/watch?v=def456\","
                + "\"content\":{\"video\":\"https://m.youtube.com/watch?v=def456\",\"width\":\"1:05\"}}]}}";
        // Port 0 lets the system choose a free port, which getAddress() reads back for the feed
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/videos", exchange -> {
            byte[] body = feed.getBytes(StandardCharsets.UTF_8);
            // The exact body length is announced, so the client reads exactly these bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Must be stored before start() so the card fetches from the local server rather than the
        // network.
        SPUtils.put("youtube_video_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/videos");

        BrowserActivity activity = start();
        // the video card is off under the remote defaults, so it is built here as the list builds it
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflated against content for layout parameters but not attached, then added by hand so
        // its views get laid out.
        VideoCard card = new VideoCard(LayoutInflater.from(activity).inflate(R.layout.cp, content, false));
        content.addView(card.itemView);
        RecyclerView videos = card.itemView.findViewById(R.id.na);
        // Both the adapter count and the bound children must reach two before rows are read.
        waitFor(() -> videos.getAdapter().getItemCount() == 2 && videos.getChildCount() == 2);
        assertEquals("Second clip", ((TextView) videos.getChildAt(1).findViewById(R.id.f0)).getText().toString());
        assertEquals("1:05", ((TextView) videos.getChildAt(1).findViewById(R.id.ez)).getText().toString());

        videos.getChildAt(1).performClick();
        // A click on the second row is expected to open the play list with def456, the id at the
        // end of that row's URL.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("def456", open.getStringExtra("videoId"));

        ActivityController<YoutubePlayListActivity> playList = Robolectric.buildActivity(YoutubePlayListActivity.class, open).setup();
        // Building the play list starts the player at once with the same id, while its own list
        // shows the feed from the first clip.
        Intent play = shadowOf(playList.get()).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("def456", play.getStringExtra("youtube_video_id"));
        RecyclerView list = playList.get().findViewById(R.id.youtube_video_list);
        waitFor(() -> list.getChildCount() >= 2);
        assertEquals("First clip", ((TextView) list.getChildAt(0).findViewById(R.id.th)).getText().toString());
        assertNotNull(SPUtils.getString("youtube_video_cache"));
    }
}
