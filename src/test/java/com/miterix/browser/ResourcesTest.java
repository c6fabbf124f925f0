package com.miterix.browser;

import static org.junit.Assert.assertEquals;

import android.support.design.util.AppUtils;

import com.hub.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The aapt-built resources load, and the ids the first commit states as numbers keep their values. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void pinnedIdsResolveToTheResourcesTheCodeNames() {
        assertEquals(2131493026, R.layout.item_shortcut);
        assertEquals(2131296418, R.id.tv_home_input);
        assertEquals(R.string.download_complete, com.miterix.downloader.R.string.download_complete);
        assertEquals("Download complete", AppUtils.INSTANCE.getString(2131755144));
    }
}
