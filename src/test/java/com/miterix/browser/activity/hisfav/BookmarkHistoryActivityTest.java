/*
 * Opens BookmarkHistoryActivity on its bookmark tab (0) or history tab (1) after seeding rows
 * straight into BookmarkDao or HistoryDatabase, then acts on rows by tap, overflow menu, drag and
 * edit mode. Outcomes are read from the stores, from the views, and from the app events an Events
 * subscriber collects off the default EventBus. setUp closes the shared database helper, releases
 * the TabManager and registers the subscriber before each test; tearDown unregisters it. settle()
 * plays out animations and the local waitFor polls the looper until a list has loaded.
 */
package com.miterix.browser.activity.hisfav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.BrowserDatabaseHelper;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.utils.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;

/**
 * The bookmark and history pages of BookmarkHistoryActivity, opened as the main menu opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryActivityTest {

    /** Records the app events posted while a test runs. */
    public static class Events {
        /**
         * Kept in posting order; lastLoaded scans to the end so the newest match wins.
         */
        final List<EventInfo> posted = new ArrayList<>();

        /**
         * greenrobot EventBus of this package finds subscriber methods by the name onEvent, so
         * renaming it stops delivery.
         */
        public void onEvent(EventInfo event) {
            posted.add(event);
        }
    }

    /**
     * Read at construction; JUnit builds a new instance for each test, so each test gets the
     * application Robolectric set up for it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    private BookmarkHistoryActivity activity;

    @Before
    public void setUp() {
        BrowserDatabaseHelper.getInstance().close();
        TabManager.getInstance(app).release();
        // The default bus is process-wide, so registering here and unregistering in tearDown keeps
        // one test's events out of another's list.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * Checks the condition before idling, allows 5 s, and fails through assertTrue on the first
     * pass after the deadline.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Lets the row and bar animations finish. */
    private static void settle() {
        // Advances the main looper's clock by one second, running the delayed frames of animations
        // already started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void open(int tab) {
        // The extra picks the tab: 0 for bookmarks, 1 for history, as openBookmarks and
        // openHistory pass it.
        Intent intent = new Intent(app, BookmarkHistoryActivity.class).putExtra("bookmark_history_tab", tab);
        activity = Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup().get();
    }

    private RecyclerView openBookmarks(String... urls) throws InterruptedException {
        for (int i = 0; i < urls.length; i++) {
            BookmarkItem item = new BookmarkItem();
            item.setUrl(urls[i]);
            item.setTitle(urls[i]);
            // Create times fall with the index, e.g. 3000, 2000, 1000 for three urls, so urls[0]
            // is the newest; the tests expect rows in argument order.
            item.setCreateAt(1000 * (urls.length - i));
            BookmarkDao.getInstance().addBookmark(item);
        }
        open(0);
        RecyclerView list = activity.findViewById(R.id.n7);
        // The rows load asynchronously, so this waits until the RecyclerView has one child per
        // url.
        waitFor(() -> list.getChildCount() == urls.length);
        return list;
    }

    private List<String> storedBookmarks() {
        List<String> urls = new ArrayList<>();
        // Urls come in the order the DAO returns them, which the drag test uses as the stored
        // order.
        for (BookmarkItem item : BookmarkDao.getInstance().getAllBookmarks()) {
            urls.add(item.getUrl());
        }
        return urls;
    }

    private String lastLoaded() {
        String url = null;
        for (EventInfo event : events.posted) {
            if (event.getId() == 4003) {
                // The message of the latest event whose id is 4003; the tap tests expect it to be
                // the tapped url.
                url = event.getMsg();
            }
        }
        return url;
    }

    private void chooseFromMenu(View moreButton, int item) {
        moreButton.performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The item is clicked by position without checking its label, so tests rely on the menu
        // order: 0 opens in the background, 1 modifies or bookmarks, 2 deletes.
        menu.performItemClick(null, item, item);
    }

    private void confirmDialog() {
        ShadowLooper.idleMainLooper();
        // The latest dialog is the confirm dialog the preceding action opened; the idle before
        // lets it show and the idle after runs what its rq click posts.
        ShadowDialog.getLatestDialog().findViewById(R.id.rq).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.rb)).getText().toString();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.rl)).getText().toString();
    }

    @Test
    public void bookmarkTapLoadsItInTheTab() throws Exception {
        RecyclerView list = openBookmarks("http://b.com", "a.com");
        assertEquals("a.com", title(list.getChildAt(1)));
        list.getChildAt(1).performClick();
        assertEquals("http://a.com", lastLoaded());
        // Loading from a tap also finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookmarkOpenInBackgroundAddsATab() throws Exception {
        RecyclerView list = openBookmarks("http://a.com");
        chooseFromMenu(list.getChildAt(0).findViewById(R.id.gt), 0);
        // Menu item 0 adds one tab holding the url and leaves the activity open.
        assertEquals(1, TabManager.getInstance(app).getTabCount());
        assertEquals("http://a.com", TabManager.getInstance(app).getTabs().get(0).webView.getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bookmarkModifyStoresTheEditAndRefusesAnEmptyField() throws Exception {
        RecyclerView list = openBookmarks("http://a.com");
        chooseFromMenu(list.getChildAt(0).findViewById(R.id.gt), 1);
        // Item 1 starts BookmarkModifyActivity for result; its intent is reused to build that
        // activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        BookmarkModifyActivity modify = Robolectric.buildActivity(BookmarkModifyActivity.class, started.intent).setup().get();
        EditText title = modify.findViewById(R.id.d6);
        EditText url = modify.findViewById(R.id.d7);
        // The title field starts with the bookmark's title, which openBookmarks set to the url.
        assertEquals("http://a.com", title.getText().toString());

        title.setText("");
        modify.findViewById(R.id.e9).performClick();
        // An empty title is refused with a toast and the activity stays open.
        assertEquals(app.getString(R.string.shortcut_newTitle_check_tips), toastText());
        assertFalse(modify.isFinishing());

        title.setText("News");
        url.setText("http://news.com");
        modify.findViewById(R.id.e9).performClick();
        assertTrue(modify.isFinishing());
        assertEquals("News", BookmarkDao.getInstance().getAllBookmarks().get(0).getTitle());
        // One stored url, the new one, shows the edit replaced the entry rather than adding one.
        assertEquals(Arrays.asList("http://news.com"), storedBookmarks());

        // The two activities are built apart, so the result is handed back by hand; after idling
        // the row shows the new title.
        shadowOf(activity).receiveResult(started.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("News", title(list.getChildAt(0)));
    }

    @Test
    public void bookmarkDragStoresTheNewOrder() throws Exception {
        RecyclerView list = openBookmarks("http://a.com", "http://b.com");
        activity.findViewById(R.id.cq).performClick();
        settle();
        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.gr);
        // The touch starts at the centre of row 0's gr view, in the list's coordinates taken from
        // the views' x and y.
        float x = handle.getX() + handle.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 8; step++) {
            // Eight moves of a fifth of a row height each take the pointer 1.6 rows down, past the
            // middle of row 1; idling between moves lets posted work react.
            list.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * step / 5f, 0));
            ShadowLooper.idleMainLooper();
        }
        // The release at the last offset ends the drag; settle lets the drop finish before the
        // store is read.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y + row.getHeight() * 8 / 5f, 0));
        settle();
        assertEquals(Arrays.asList("http://b.com", "http://a.com"), storedBookmarks());
    }

    @Test
    public void bookmarkDeleteOneThenAllInEditMode() throws Exception {
        RecyclerView list = openBookmarks("http://a.com", "http://b.com", "http://c.com");
        activity.findViewById(R.id.cq).performClick();
        settle();
        // Row 1 is b.com; only it is deleted once md's dialog is confirmed.
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.md).performClick();
        confirmDialog();
        assertEquals(Arrays.asList("http://a.com", "http://c.com"), storedBookmarks());
        settle();
        assertEquals(2, list.getChildCount());

        // i4, still shown after the delete, opens edit mode again; there the back icon selects every row
        activity.findViewById(R.id.i4).performClick();
        settle();
        activity.findViewById(R.id.gq).performClick();
        activity.findViewById(R.id.md).performClick();
        confirmDialog();
        assertEquals(0, storedBookmarks().size());
        // tr shows once no bookmark is left.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tr).getVisibility());
    }

    private ListView openHistory(long... times) throws InterruptedException {
        for (int i = 0; i < times.length; i++) {
            HistoryItem item = new HistoryItem();
            item.setUrl("http://site" + i + ".com");
            item.setTitle("Site " + i);
            item.setCreateAt(times[i]);
            HistoryDatabase.getInstance().addHistory(item);
        }
        open(1);
        ListView list = ((StickyListHeadersListView) activity.findViewById(R.id.kn)).getWrappedList();
        // Day headers sit inside the wrapper rows, not as extra children, so the count equals the
        // number of entries.
        waitFor(() -> list.getChildCount() == times.length);
        return list;
    }

    private static View historyRow(ListView list, int position) {
        return ((WrapperView) list.getChildAt(position)).getItem();
    }

    @Test
    public void historyShowsPagesByDayAndTapLoadsOne() throws Exception {
        long now = System.currentTimeMillis();
        // Seven days in ms, 604,800,000; the trailing 1000L makes the product a long.
        long lastWeek = now - 7 * 24 * 3600 * 1000L;
        // site0 is last week, site1 now, site2 one second earlier; rows run newest first, each
        // day's first row carrying its header.
        ListView list = openHistory(lastWeek, now, now - 1000);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            WrapperView row = (WrapperView) list.getChildAt(i);
            if (row.hasHeader()) {
                shown.add(((TextView) row.getHeader().findViewById(R.id.s7)).getText().toString());
            }
            shown.add(((TextView) row.getItem().findViewById(R.id.s8)).getText().toString());
        }
        assertEquals(Arrays.asList(app.getString(R.string.bh_history_today), "Site 1", "Site 2",
                DateUtils.getCurrentDate(lastWeek), "Site 0"), shown);

        // Children 0 and 1 are Site 1 and Site 2 under today; child 2 is Site 0 with last week's
        // header.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("http://site0.com", lastLoaded());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyOpenInBackgroundAddsATab() throws Exception {
        // One entry at 1000 ms after the epoch, so it sits under a past day's header.
        ListView list = openHistory(1000);
        chooseFromMenu(historyRow(list, 0).findViewById(R.id.hi), 0);
        assertEquals("http://site0.com", TabManager.getInstance(app).getTabs().get(0).webView.getUrl());
    }

    @Test
    public void historyAddBookmark() throws Exception {
        ListView list = openHistory(1000);
        // Item 1 stores the url as a bookmark; the bookmark tab then loads it, which the wait on
        // n7 below observes.
        chooseFromMenu(historyRow(list, 0).findViewById(R.id.hi), 1);
        assertEquals(Arrays.asList("http://site0.com"), storedBookmarks());
        assertEquals(app.getString(R.string.add_bookmark_success), toastText());
        RecyclerView bookmarks = activity.findViewById(R.id.n7);
        waitFor(() -> bookmarks.getChildCount() == 1);

        // Adding the same url again is refused with a toast and the store keeps one entry.
        chooseFromMenu(historyRow(list, 0).findViewById(R.id.hi), 1);
        assertEquals(app.getString(R.string.shortcut_has_existed), toastText());
        assertEquals(1, storedBookmarks().size());
    }

    @Test
    public void historyDeleteOne() throws Exception {
        ListView list = openHistory(1000, 2000);
        // Rows run newest first, so row 0 is site1 at 2000; deleting it leaves site0, with no
        // confirm dialog.
        chooseFromMenu(historyRow(list, 0).findViewById(R.id.hi), 2);
        ShadowLooper.idleMainLooper();
        assertEquals("http://site0.com", HistoryDatabase.getInstance().queryPage(1).get(0).getUrl());
        assertEquals(1, HistoryDatabase.getInstance().queryPage(1).size());
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void historyDeleteAllAfterTheConfirmDialog() throws Exception {
        openHistory(1000, 2000);
        View deleteButton = activity.findViewById(R.id.cq);
        assertTrue(deleteButton.isEnabled());
        deleteButton.performClick();
        ShadowLooper.idleMainLooper();
        // Clicking cq only opens the dialog: both entries remain until it is confirmed, after
        // which tx shows and cq turns disabled.
        assertEquals(2, HistoryDatabase.getInstance().queryPage(1).size());
        confirmDialog();
        assertEquals(0, HistoryDatabase.getInstance().queryPage(1).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tx).getVisibility());
        assertFalse(deleteButton.isEnabled());
    }
}
