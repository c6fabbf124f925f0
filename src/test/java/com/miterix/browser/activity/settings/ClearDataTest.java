/*
 * Robolectric test that seeds each kind of browsing data: a history visit, a recent input, a tab
 * with a cache, a cookie, a stored login preference and a location permission. It then changes the
 * chosen kinds on ClearDataActivity, confirms, and runs ClearDataAnimActivity. The shadow below
 * stands in for the WebView geolocation store and keeps granted origins in a static set, so the
 * test can see whether they were cleared. The assertions then check each store, the saved choices
 * and the reopened screen.
 */
package com.miterix.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.hub.browser.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.db.BrowsingHistoryManager;
import com.miterix.browser.db.HistoryDatabase;
import com.belbefen.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Clearing browsing data: the kinds chosen in ClearDataActivity are cleared by
 * ClearDataAnimActivity, the others are kept, and the choice is remembered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClearDataTest.ShadowGeolocationPermissions.class)
public class ClearDataTest extends ScreenTestBase {

    /** The host's WebView has no provider here; its site location permissions are kept in a set. */
    @Implements(GeolocationPermissions.class)
    public static class ShadowGeolocationPermissions {

        /**
         * Static because getInstance returns a new object on each call, so the granted origins
         * must live outside any instance.
         */
        static final Set<String> allowed = new HashSet<>();

        @Implementation
        protected static GeolocationPermissions getInstance() {
            return new GeolocationPermissions();
        }

        @Implementation
        protected void allow(String origin) {
            allowed.add(origin);
        }

        @Implementation
        protected void clearAll() {
            allowed.clear();
        }
    }

    /**
     * One address is used for the history visit, the tab, the cookie and the location permission.
     */
    private static final String SITE = "https://example.com/";

    @Test
    public void clearsTheChosenKindsAndKeepsTheOthers() throws InterruptedException {
        HistoryItem visit = new HistoryItem();
        visit.setUrl(SITE);
        HistoryDatabase.getInstance().addHistory(visit);
        BrowsingHistoryManager.getInstance().add("example");
        TabManager tabs = TabManager.getInstance(RuntimeEnvironment.getApplication());
        tabs.addTab(SITE);
        // The first child of the current tab's view is used as the page whose shadow records
        // whether its cache was cleared.
        WebView page = (WebView) ((ViewGroup) tabs.getCurrentWebView()).getChildAt(0);
        CookieManager.getInstance().setCookie(SITE, "session=1");
        // A stored login value that is expected to be removed along with the chosen kinds.
        SPUtils.put("js_interface_login", "secret");
        GeolocationPermissions.getInstance().allow(SITE);

        ClearDataActivity screen = open(ClearDataActivity.class, null);
        RecyclerView rows = screen.findViewById(R.id.n8);
        // history, inputs and cache start chosen: leave inputs, add cookies and passwords
        tap(rows.getChildAt(1));
        tap(rows.getChildAt(3));
        tap(rows.getChildAt(5));
        tap(screen.findViewById(R.id.re));
        tap(inDialog(R.id.rq));
        openStarted(screen, ClearDataAnimActivity.class);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Clearing finishes off the main thread, so the test waits up to 100 × 20 ms = 2 s for the
        // history to empty.
        for (int i = 0; i < 100 && !HistoryDatabase.getInstance().queryAll().isEmpty(); i++) {
            Thread.sleep(20);
        }

        assertTrue(HistoryDatabase.getInstance().queryAll().isEmpty());
        // Recent inputs were left unchosen, so the single stored entry is expected to stay.
        assertEquals(1, BrowsingHistoryManager.getInstance().queryAll().size());
        assertTrue(shadowOf(page).wasClearCacheCalled());
        assertTrue(ShadowGeolocationPermissions.allowed.isEmpty());
        assertNull(CookieManager.getInstance().getCookie(SITE));
        // Form data is expected to be left alone by the kinds chosen here.
        assertFalse(shadowOf(WebViewDatabase.getInstance(screen)).wasClearFormDataCalled());
        assertNull(SPUtils.getString("js_interface_login", null));
        // The choice is saved per index: entry 3 is stored as chosen and entry 1 as not chosen.
        assertTrue(SPUtils.getBoolean(SettingsHelper.CLEAR_DATA_ITEMS[3]));
        assertFalse(SPUtils.getBoolean(SettingsHelper.CLEAR_DATA_ITEMS[1]));
        assertTrue(screen.isFinishing());
        // the screen opens again with the kinds last chosen
        RecyclerView again = open(ClearDataActivity.class, null).findViewById(R.id.n8);
        // getSelectId is expected to be -1 for an unchosen row and the row's own index for a
        // chosen one, so row 1 gives -1 and row 3 gives 3.
        assertEquals(-1, ((ClearDataAdapter) again.getAdapter()).getListData().get(1).getSelectId());
        assertEquals(3, ((ClearDataAdapter) again.getAdapter()).getListData().get(3).getSelectId());
    }
}
