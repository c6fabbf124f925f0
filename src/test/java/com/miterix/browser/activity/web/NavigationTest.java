/*
 * Drives a Browser test helper through page navigation and checks the address its page reports
 * after each step. Each test gets a fresh Browser in start and closes it in close, so history
 * never carries over from one test to the next. Clicks go through the helper or straight to views
 * found on its activity. The swipe is built from raw touch events sent to one view, and
 * Browser.idle then lets queued work run before the assertions read the page.
 */
package com.miterix.browser.activity.web;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.Browser;
import com.miterix.browser.utils.EventUtils;
import com.belbefen.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Back, forward and home on the bottom bar, stop and reload on the address bar, and the swipe. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private Browser browser;

    @Before
    public void start() {
        browser = new Browser();
    }

    @After
    public void close() {
        browser.close();
    }

    @Test
    public void bottomBarGoesBackForwardAndHome() {
        // Two pages opened after the start page give a history of home, a, b, so one back lands on
        // a and one forward returns to b.
        browser.open("https://a.example/");
        browser.open("https://b.example/");
        browser.click(R.id.l2);
        // The address was opened with a trailing slash but is expected back without it.
        assertEquals("https://a.example", browser.page().getUrl());
        browser.click(R.id.l3);
        assertEquals("https://b.example", browser.page().getUrl());
        browser.click(R.id.l4);
        // This click goes to Browser.HOME even though b is the current page in the history.
        assertEquals(Browser.HOME, browser.page().getUrl());
    }

    @Test
    public void addressBarReloadsAndStops() {
        browser.open("https://a.example/");
        View action = browser.activity.findViewById(R.id.v2);
        // The same view is clicked twice: the first click reloads once and sets the tag the test
        // reads to 1, and the second leaves the page not loading with the tag at 2.
        action.performClick();
        assertEquals(1, shadowOf(browser.shown()).getReloadInvocations());
        assertEquals(1, browser.activity.findViewById(R.id.a9).getTag());
        action.performClick();
        assertFalse(browser.page().isLoading());
        assertEquals(2, browser.activity.findViewById(R.id.a9).getTag());
    }

    @Test
    public void swipeFromTheEdgeGoesBackUnlessTurnedOff() {
        browser.open("https://a.example/");
        swipeRight();
        // Only one page was opened after home, so the back swipe lands on Browser.HOME.
        assertEquals(Browser.HOME, browser.page().getUrl());
        // With the setting off and event 5023 posted, a later swipe leaves b in place, and its
        // address drops the trailing slash as before.
        SPUtils.put("settings_slide_enable", false);
        EventUtils.post(5023);
        browser.open("https://b.example/");
        swipeRight();
        assertEquals("https://b.example", browser.page().getUrl());
    }

    @Test
    public void loadingPageShowsFullAddressBarAndSitePlaceholder() {
        // Browser.idle runs what the posted event queued, and onPageStarted is then called by hand
        // because no engine calls the client here.
        EventUtils.post(4003, "https://news.example.org/");
        Browser.idle();
        WebView view = browser.shown();
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://news.example.org/", null);
        assertEquals((int) browser.activity.getResources().getDimension(R.dimen.h_),
                browser.activity.findViewById(R.id.a9).getLayoutParams().height);
        assertEquals(View.VISIBLE, browser.activity.findViewById(R.id.v3).getVisibility());
        // The host news.example.org is split so that its first label, news, and its last label,
        // org, fill two separate text views.
        assertEquals("news", ((TextView) browser.activity.findViewById(R.id.sy)).getText().toString());
        assertEquals("org", ((TextView) browser.activity.findViewById(R.id.t0)).getText().toString());
    }

    /** A finger from the left edge to the right across the page. */
    private void swipeRight() {
        View slide = browser.activity.findViewById(R.id.pa);
        // The touch runs along the vertical middle from x = 1 at the left edge to 90% of the
        // width, so on a 1000-pixel-wide view it stops at 450 and ends at 900.
        float y = slide.getHeight() / 2f;
        float end = slide.getWidth() * 0.9f;
        long time = SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, y, 0));
        // the engine asks for its scroll extent as the page is touched
        browser.page().updateNavigationState();
        // Each event is 50 ms after the previous one, giving a down, two moves and an up over 150
        // ms.
        slide.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, end / 2, y, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, end, y, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, end, y, 0));
        // Runs what the gesture queued before the caller reads the page.
        Browser.idle();
    }
}
