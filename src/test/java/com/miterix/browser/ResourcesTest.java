package com.miterix.browser;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.hub.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The aapt-built resources load, and the ids the first commit states as numbers keep their values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void pinnedIdsResolveToTheResourcesTheCodeNames() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(2131493026, R.layout.item_shortcut);
        assertEquals(2131296418, R.id.tv_home_input);
        assertEquals(R.string.download_complete, com.miterix.downloader.R.string.download_complete);
        assertEquals("Download complete", context.getString(2131755144));
    }
}
