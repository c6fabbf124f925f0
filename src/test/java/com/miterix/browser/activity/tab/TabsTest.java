/*
 * Checks the tab switcher through a Browser helper, made fresh before each test and closed after.
 * The helper opens pages, clicks views by id, exposes the TabManager and the current page, and
 * lets posted work run through Browser.idle. Cards are found through TabFragment's RecyclerView
 * and pressed with a raw down/up touch pair. Closing the browser saves tabs to SPUtils and to
 * TabManager.HISTORY_CACHE_DIR, and a new Browser reads them back.
 */
package com.miterix.browser.activity.tab;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.Browser;
import com.belbefen.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The tab switcher's buttons and cards, the limit of 16 tabs, and tabs kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Replaced by a new Browser in tabsAreSavedAndRestored to stand for a restart.
     */
    private Browser browser;

    @Before
    public void start() {
        browser = new Browser();
    }

    @After
    public void close() {
        // Closing also saves the tabs, which tabsAreSavedAndRestored reads back.
        browser.close();
    }

    @Test
    public void switcherAddsSwitchesAndClosesTabs() {
        browser.open("https://a.example/");
        // Opens the switcher and adds a tab, which becomes current at index 1 with the home page,
        // and the counter shows "2".
        browser.click(R.id.l6);
        browser.click(R.id.mx);
        assertEquals(2, browser.tabs().getTabCount());
        assertEquals(1, browser.tabs().getCurrentIndex());
        assertEquals(Browser.HOME, browser.page().getUrl());
        assertEquals("2", ((TextView) browser.activity.findViewById(R.id.rc)).getText().toString());

        browser.click(R.id.l6);
        tap(card(0).findViewById(R.id.n4));
        assertEquals(0, browser.tabs().getCurrentIndex());
        assertEquals("https://a.example", browser.page().getUrl());

        browser.click(R.id.l6);
        // A plain click on card 1's R.id.e1 closes that tab; idling lets the removal finish before
        // the count is read.
        card(1).findViewById(R.id.e1).performClick();
        Browser.idle();
        assertEquals(1, browser.tabs().getTabCount());
        assertEquals("https://a.example", browser.page().getUrl());
    }

    @Test
    public void closeAllLeavesOneHomeTab() {
        browser.open("https://a.example/");
        browser.click(R.id.l6);
        browser.click(R.id.mx);
        browser.click(R.id.l6);
        // Closing all tabs leaves one home tab, not zero.
        browser.click(R.id.mz);
        assertEquals(1, browser.tabs().getTabCount());
        assertEquals(Browser.HOME, browser.page().getUrl());
    }

    @Test
    public void gridFormAndIncognitoAreKept() {
        browser.click(R.id.l6);
        // The grid form is stored under "tab_form", and R.id.mo shows.
        browser.click(R.id.ir);
        assertEquals(TabFragment.GRID_FORM, SPUtils.getInt("tab_form", -1));
        assertEquals(View.VISIBLE, browser.activity.findViewById(R.id.mo).getVisibility());
        browser.click(R.id.n0);
        assertTrue(SPUtils.getBoolean("settings_incognito"));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.rl);
        assertEquals(browser.activity.getString(R.string.settings_incognito_mode_open), toast.getText().toString());
    }

    @Test
    public void seventeenthTabIsRefused() {
        // The browser starts with one tab, and i running from 1 to 15 adds 15 more, making 16.
        for (int i = 1; i < 16; i++) {
            browser.click(R.id.l6);
            browser.click(R.id.mx);
        }
        assertEquals(16, browser.tabs().getTabCount());
        browser.click(R.id.l6);
        // The seventeenth add keeps the count at 16 and shows the tab_max_window_limit toast.
        browser.click(R.id.mx);
        assertEquals(16, browser.tabs().getTabCount());
        assertEquals(browser.activity.getString(R.string.tab_max_window_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsAreSavedAndRestored() {
        browser.open("https://a.example/");
        browser.open("https://b.example/");
        browser.click(R.id.l6);
        browser.click(R.id.mx);
        // Two tabs with the second current give tab_count 2, tab_index 1 and two files in the
        // history cache directory.
        browser.close();
        assertEquals(2, SPUtils.getInt("tab_count", 0));
        assertEquals(1, SPUtils.getInt("tab_index", -1));
        assertEquals(2, TabManager.HISTORY_CACHE_DIR.list().length);

        browser = new Browser();
        assertEquals(2, browser.tabs().getTabCount());
        assertEquals(1, browser.tabs().getCurrentIndex());
        assertEquals("Page https://b.example/", browser.tabs().getTabs().get(0).getTitle());
    }

    private View card(int position) {
        TabFragment tabs = (TabFragment) browser.activity.getSupportFragmentManager().findFragmentByTag("TabFragment");
        RecyclerView.ViewHolder holder = tabs.mRecyclerView.findViewHolderForAdapterPosition(position);
        // The holder is null while its card is not laid out.
        if (holder == null) {
            // the switcher may still be settling on the current tab's card: show the asked one, as a swipe would
            tabs.mRecyclerView.scrollToPosition(position);
            Browser.idle();
            holder = tabs.mRecyclerView.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    private static void tap(View view) {
        // Presses at (10, 10) with a down event and an up event 50 ms apart, so a view that acts
        // on touch events receives them, then idles.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Browser.idle();
    }
}
