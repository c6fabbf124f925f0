/*
 * Robolectric tests of the ad block screens built on ScreenTestBase's open, tap and inDialog
 * helpers. Each test seeds state first, either the blocked count in SPUtils or rows through
 * AdBlockDao, then opens the screen, acts on it, and checks both the stored settings and the shown
 * views.
 */
package com.miterix.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.bean.AdBlockItem;
import com.miterix.browser.bean.AdListItem;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.db.AdBlockDao;
import com.belbefen.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Ad block settings: the two switches, the blocked count and its reset, and deleting the blocked
 * elements of a host from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockTest extends ScreenTestBase {

    /**
     * Stores one blocked element for a host; several elements of one host are expected to show as
     * a single row in the list.
     */
    private static void blocked(String host, long time) {
        AdBlockItem item = new AdBlockItem();
        item.setHostName(host);
        item.setTime(time);
        AdBlockDao.getInstance().insert(item);
    }

    @Test
    public void switchRowsTurnBlockingAndItsTipsOff() {
        AdBlockActivity screen = open(AdBlockActivity.class, null);
        // Blocking is expected to be on when the screen first opens.
        assertTrue(screen.siv_ad_block_switch.isChecked());
        tap(screen.findViewById(R.id.ot));
        tap(screen.findViewById(R.id.ov));
        assertFalse(SettingsHelper.isAdBlockEnabled());
        assertFalse(SettingsHelper.isAdBlockTipsEnabled());
        assertFalse(screen.siv_ad_block_switch.isChecked());
    }

    @Test
    public void blockedCountCountsUpAndClearResetsItToZero() {
        SPUtils.put("settings_ad_block_num", 250);
        AdBlockActivity screen = open(AdBlockActivity.class, null);
        // Advancing ten seconds lets delayed updates of the count finish before its text is read.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        TextView count = screen.findViewById(R.id.r0);
        assertEquals("250", count.getText().toString());
        screen.findViewById(R.id.rf).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals("0", count.getText().toString());
        assertEquals(0, SPUtils.getInt("settings_ad_block_num", -1));
    }

    @Test
    public void deletingSelectedHostsRemovesTheirElementsOnly() {
        blocked("ads.example.com", 1);
        blocked("ads.example.com", 2);
        blocked("track.example.net", 3);
        AdBlockListActivity screen = open(AdBlockListActivity.class, null);
        RecyclerView rows = screen.findViewById(R.id.n6);
        // Three elements over two hosts give two rows.
        assertEquals(2, rows.getAdapter().getItemCount());
        tap(screen.findViewById(R.id.e9));
        tap(rows.getChildAt(0));
        tap(screen.findViewById(R.id.r4));
        tap(inDialog(R.id.rq));
        List<AdListItem> left = AdBlockDao.getInstance().getAdList();
        assertEquals(1, left.size());
        // Only the tapped host's elements are deleted, both of them, and the other host's element
        // stays.
        assertEquals("track.example.net", left.get(0).getAdHostName());
        assertEquals(1, rows.getAdapter().getItemCount());
    }
}
