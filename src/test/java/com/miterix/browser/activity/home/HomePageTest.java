package com.miterix.browser.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.ShortCutDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The home page that BrowserActivity shows: its shortcuts, cards and prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private ActivityController<BrowserActivity> controller;

    private BrowserActivity start() {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller.get();
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Idles the main looper until the condition holds (background threads post their results). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** The URL the current tab was given to load. */
    static String loadedUrl(BrowserActivity activity) {
        return TabManager.getInstance(activity).getCurrentTab().webView.getUrl();
    }

    @Test
    public void tapOnShortcutLoadsItsSite() throws Exception {
        ShortCutItem item = new ShortCutItem();
        item.setTitle("Example");
        item.setUrl("https://example.com");
        ShortCutDao.getInstance().addShortCut(item);
        final BrowserActivity activity = start();
        final android.support.v7.widget.RecyclerView grid = activity.findViewById(R.id.ec);
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        View tile = grid.getChildAt(0);
        assertEquals("Example", ((android.widget.TextView) tile.findViewById(R.id.ok)).getText().toString());
        tile.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com", loadedUrl(activity));
    }
}
