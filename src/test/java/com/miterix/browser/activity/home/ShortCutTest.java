/*
 * Robolectric tests of the home shortcut grid R.id.ec and of ShortCutActivity, which the grid
 * opens for a result from its last tile or from a long press on a tile. Before each test, start()
 * closes the database helper, builds BrowserActivity and waits until every grid item is laid out,
 * so tile positions can be read. Tests seed rows through ShortCutDao or BookmarkDao, build
 * ShortCutActivity by hand from the started intent, and act on its pages or editor. They then
 * check both the stored rows and, through homeShows, the refreshed home grid. Feedback is read
 * from the view of the latest toast.
 */
package com.miterix.browser.activity.home;

import static com.miterix.browser.activity.home.HomePageTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.home.shortcut.ShortCutActivity;
import com.miterix.browser.activity.home.shortcut.add.AddShortCutFragment;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.BrowserDatabaseHelper;
import com.miterix.browser.db.ShortCutDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Adding home shortcuts from the add tile of the home page: ShortCutActivity's recommend,
 * bookmark and custom pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortCutTest {
    private ActivityController<BrowserActivity> browser;
    /**
     * Set by openPage or by the editor tests when they build the screen from the intent the home
     * page started.
     */
    private ActivityController<ShortCutActivity> screen;
    /**
     * The home shortcut grid, looked up once in start() and used by every helper.
     */
    private RecyclerView grid;

    @Before
    public void start() throws Exception {
        // a reload the last test left running may have reopened the database on that test's files
        BrowserDatabaseHelper.getInstance().close();
        browser = Robolectric.buildActivity(BrowserActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid = browser.get().findViewById(R.id.ec);
        // Equal child and item counts mean every tile is bound, so the last child is the last
        // tile.
        waitFor(() -> grid.getChildCount() == grid.getAdapter().getItemCount());
    }

    @After
    public void stop() {
        browser.pause().stop().destroy();
    }

    /** Taps the home page's add tile (the last one) and opens the screen it starts on the given page. */
    private Fragment openPage(int page) throws Exception {
        // The last laid-out child is the add tile only while the grid holds fewer than 20
        // shortcuts; the full test reaches 20 only after openPage.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Intent intent = shadowOf(browser.get()).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(ShortCutActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        ViewPager pager = screen.get().findViewById(R.id.a8);
        // Switches without animation so one idle settles the page; the tests use 0 for recommend,
        // 1 for bookmarks and 2 for the custom form.
        pager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
    }

    /** Waits for the page's list, then taps the add button of the row titled title. */
    private void addRow(Fragment page, String title) throws Exception {
        RecyclerView list = page.getView().findViewById(R.id.al);
        // Waits only for a first row, and only laid-out rows are searched below.
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.ok)).getText().toString())) {
                row.findViewById(R.id.oc).performClick();
                return;
            }
        }
        // Thrown when no laid-out row has that title, so a misspelled or off-screen row fails
        // here.
        throw new AssertionError("no row " + title);
    }

    /** Waits until the home page shows a tile titled title. */
    private void homeShows(String title) throws Exception {
        waitFor(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (title.equals(((TextView) grid.getChildAt(i).findViewById(R.id.ok)).getText().toString())) {
                    return true;
                }
            }
            return false;
        });
    }

    private static String toastText() {
        // The toast uses a custom view, and R.id.rl holds its message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.rl)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are 0, since only the action and position matter to
        // the list.
        android.view.MotionEvent event = android.view.MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // obtain takes the event from a pool, so it is recycled after dispatch.
        event.recycle();
    }

    /** Stores count shortcuts titled "Site 0", "Site 1", ... */
    private static void addSites(int count) {
        for (int i = 0; i < count; i++) {
            ShortCutItem item = new ShortCutItem();
            item.setTitle("Site " + i);
            item.setUrl("https://site" + i + ".example.org");
            ShortCutDao.getInstance().addShortCut(item);
        }
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // Titles come in the order the DAO returns, which the reorder test checks.
        for (ShortCutItem item : ShortCutDao.getInstance().getTopShortCuts()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void editDeletesAndReorders() throws Exception {
        // Added in this order, so the stored order starts as Alpha, Bravo, Charlie, Delta.
        for (String name : new String[]{"Alpha", "Bravo", "Charlie", "Delta"}) {
            ShortCutItem item = new ShortCutItem();
            item.setTitle(name);
            item.setUrl("https://" + name.toLowerCase() + ".example.org");
            ShortCutDao.getInstance().addShortCut(item);
        }
        homeShows("Delta");
        // a long press on a tile opens the editor
        grid.getChildAt(0).performLongClick();
        Intent intent = shadowOf(browser.get()).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(ShortCutActivity.class, intent).setup();
        RecyclerView tiles = screen.get().findViewById(R.id.nf);
        // Positions: spacer at 0, tiles at 1 to 4, add at 5, so child 2 is Bravo.
        waitFor(() -> tiles.getChildCount() == 6); // spacer, four tiles, add

        tiles.getChildAt(2).findViewById(R.id.of).performClick(); // Bravo's delete button
        // The delete is stored at once, before done is pressed.
        assertEquals(Arrays.asList("Alpha", "Charlie", "Delta"), storedTitles());
        ShadowLooper.idleMainLooper();

        // drag Alpha by its tile past Charlie
        View alpha = tiles.getChildAt(1);
        // Starts from the centre of Alpha, which is at child 1 now that Bravo is gone.
        float x = alpha.getLeft() + alpha.getWidth() / 2f;
        float y = alpha.getTop() + alpha.getHeight() / 2f;
        touch(tiles, android.view.MotionEvent.ACTION_DOWN, x, y);
        // Fifteen moves of a tenth of a tile width carry Alpha 1.5 widths right, past Charlie;
        // idling after each lets the drag handling react step by step.
        for (int step = 1; step <= 15; step++) {
            touch(tiles, android.view.MotionEvent.ACTION_MOVE, x + step * alpha.getWidth() / 10f, y);
            ShadowLooper.idleMainLooper();
        }
        touch(tiles, android.view.MotionEvent.ACTION_UP, x + alpha.getWidth() * 1.5f, y);
        ShadowLooper.idleMainLooper();

        // Done is what stores the new order, so it is checked only after the screen is finishing.
        screen.get().findViewById(R.id.oh).performClick(); // done
        waitFor(() -> screen.get().isFinishing());
        assertEquals(Arrays.asList("Charlie", "Alpha", "Delta"), storedTitles());
        // The home grid is expected to reload and show Charlie first.
        waitFor(() -> "Charlie".equals(((TextView) grid.getChildAt(0).findViewById(R.id.ok)).getText().toString()));
    }

    @Test
    public void deleteFromAFullEditorBringsBackAWorkingAddTile() throws Exception {
        // Twenty shortcuts fill the grid, so its adapter holds 20 items and no add tile.
        addSites(20);
        waitFor(() -> grid.getAdapter().getItemCount() == 20);
        grid.getChildAt(0).performLongClick();
        Intent intent = shadowOf(browser.get()).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(ShortCutActivity.class, intent).setup();
        RecyclerView tiles = screen.get().findViewById(R.id.nf);
        // More than one child means a shortcut tile is bound beyond the spacer at 0.
        waitFor(() -> tiles.getChildCount() > 1);
        ShadowLooper.idleMainLooper();
        // Deleting Site 0 leaves 19 shortcuts, so an add tile returns: spacer at 0, tiles at 1 to
        // 19, add at 20.
        tiles.getChildAt(1).findViewById(R.id.of).performClick(); // Site 0's delete button
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tiles.scrollToPosition(20);
        waitFor(() -> tiles.findViewHolderForAdapterPosition(20) != null && "Add".equals(((TextView)
                tiles.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.ok)).getText().toString()));

        // a tile that showed a shortcut is bound again as the Add tile, as a scrolled list does
        RecyclerView.ViewHolder holder = tiles.findViewHolderForAdapterPosition(1);
        // Rebinding position 1's holder to 20 checks that binding as Add hides R.id.oi and R.id.of
        // and that a click opens AddShortCutFragment in R.id.bm.
        tiles.getAdapter().bindViewHolder(holder, 20);
        ShadowLooper.idleMainLooper();
        assertEquals("Add", ((TextView) holder.itemView.findViewById(R.id.ok)).getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.oi).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.of).getVisibility());
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(R.id.bm) instanceof AddShortCutFragment);
    }

    @Test
    public void addFromRecommendedSites() throws Exception {
        addRow(openPage(0), "Wikipedia");
        assertTrue(ShortCutDao.getInstance().hasUrl("https://www.wikipedia.org"));
        homeShows("Wikipedia");
    }

    @Test
    public void addFromBookmarks() throws Exception {
        BookmarkItem bookmark = new BookmarkItem();
        bookmark.setTitle("Docs");
        bookmark.setUrl("https://docs.example.org/start");
        BookmarkDao.getInstance().addBookmark(bookmark);
        addRow(openPage(1), "Docs");
        assertTrue(ShortCutDao.getInstance().hasUrl("https://docs.example.org/start"));
        homeShows("Docs");
    }

    @Test
    public void customShortcutNeedsAnAddress() throws Exception {
        View form = openPage(2).getView();
        ((EditText) form.findViewById(R.id.om)).setText("Mine");
        // With a title but no address, the save is refused with the title-required toast and
        // nothing is stored.
        form.findViewById(R.id.ol).performClick();
        assertEquals(screen.get().getString(R.string.menu_addbookmark_title_not_none), toastText());
        assertEquals(0, ShortCutDao.getInstance().queryAll().size());
        ShadowLooper.idleMainLooper(); // the save button takes taps again

        ((EditText) form.findViewById(R.id.on)).setText("mine.example.net/");
        form.findViewById(R.id.ol).performClick();
        assertTrue(ShortCutDao.getInstance().hasUrl("http://mine.example.net"));
        assertTrue(screen.get().isFinishing());
        homeShows("Mine");
    }

    @Test
    public void customShortcutRefusedWhenTakenOrFull() throws Exception {
        // Nineteen shortcuts leave one free slot of the twenty.
        addSites(19);
        View form = openPage(2).getView();
        EditText title = form.findViewById(R.id.om);
        title.setText("Again");
        ((EditText) form.findViewById(R.id.on)).setText("https://site3.example.org");
        // site3's URL is already stored, so this save is refused as a duplicate.
        form.findViewById(R.id.ol).performClick();
        assertEquals(screen.get().getString(R.string.shortcut_has_existed), toastText());
        // A duplicate keeps the typed title, and the count stays at 19.
        assertEquals("Again", title.getText().toString());
        assertEquals(19, ShortCutDao.getInstance().queryAll().size());

        ShortCutItem last = new ShortCutItem();
        last.setTitle("Last");
        last.setUrl("https://last.example.org");
        // Added behind the open form, so its next save must see the current count of 20.
        ShortCutDao.getInstance().addShortCut(last);
        waitFor(() -> grid.getAdapter().getItemCount() == 20); // no add tile once full
        ((EditText) form.findViewById(R.id.on)).setText("https://new.example.org");
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.ol).performClick();
        assertEquals(screen.get().getString(R.string.shortcut_max_count), toastText());
        // When the limit is reached, the form is expected to clear the title, unlike the duplicate
        // case.
        assertEquals("", title.getText().toString());
        assertEquals(20, ShortCutDao.getInstance().queryAll().size());
    }
}
