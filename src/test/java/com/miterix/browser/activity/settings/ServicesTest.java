/*
 * Checks two services from outside. Turning on the quick search switch makes the app ask for
 * QuickSearchService, whose foreground notification shows the first stored hot word; tapping it
 * leads BrowserActivity to start SearchActivity. A clipboard copy makes the app ask for
 * ClipBoardListenerService, and the tests expect a popup in the window manager only for link text
 * copied while BaseActivity.mIsRunInBackground is 0. Started services and activities are read one
 * at a time from the application's shadow queues, so forgetStartedServices empties the queue
 * first.
 */
package com.miterix.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.service.ClipBoardListenerService;
import com.miterix.browser.service.QuickSearchService;
import com.belbefen.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's services: the quick search notification turned on from its settings screen, and the
 * popup for a URL copied while the app is in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends ScreenTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Drops the services the app has asked for so far, so the next one is the one under test. */
    private void forgetStartedServices() {
        // getNextStartedService removes each intent it returns, so the empty body is enough; the
        // loop ends at null once the queue is empty.
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }

    @Test
    public void quickSearchSwitchShowsAHotWordWhoseTapOpensTheSearch() {
        // The hot words are stored as a JSON array before the browser starts, and the notification
        // is expected to show the first title, "solar eclipse".
        SPUtils.put("hot_google_word_content", "[{\"title\":\"solar eclipse\"},{\"title\":\"world cup\"}]");
        ActivityController<BrowserActivity> browser = start(BrowserActivity.class, null);
        // Starting BrowserActivity may itself ask for services, so these are dropped and the next
        // started service must come from the switch.
        forgetStartedServices();
        QuickSearchActivity screen = open(QuickSearchActivity.class, null);
        tapSwitch(screen.findViewById(R.id.p2));
        assertTrue(SettingsHelper.isQuickSearch());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QuickSearchService.class.getName(), started.getComponent().getClassName());
        // The requested intent is given to a Robolectric-built service; startCommand(0, 1) passes
        // flags 0 and start id 1.
        QuickSearchService service = Robolectric.buildService(QuickSearchService.class, started).create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        // contentView is a RemoteViews, and applying it inflates the layout so the word's TextView
        // can be read.
        View content = shown.contentView.apply(app, null);
        assertEquals("solar eclipse", ((TextView) content.findViewById(R.id.mj)).getText().toString());

        // Delivers the notification's saved PendingIntent intent to the running browser as a new
        // intent, which is what a tap on the notification does.
        browser.newIntent(shadowOf(shown.contentIntent).getSavedIntent());
        ShadowLooper.idleMainLooper();
        Intent search = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("solar eclipse", search.getStringExtra(SearchActivity.INPUT_URL));
    }

    @Test
    public void urlCopiedInTheBackgroundShowsAPopupThatOpensIt() {
        // no screen of the app is resumed
        BaseActivity.mIsRunInBackground = 0;
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text has spaces around it; the popup is expected to show it trimmed.
        clipboard.setPrimaryClip(ClipData.newPlainText("", " example.com/news "));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ClipBoardListenerService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(ClipBoardListenerService.class, started).create().startCommand(0, 1);
        List<View> popups = popups();
        assertEquals(1, popups.size());
        View popup = popups.get(0);
        assertEquals("example.com/news", ((TextView) popup.findViewById(R.id.se)).getText().toString());
        // Tapping the popup starts BrowserActivity with ACTION_VIEW.
        popup.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/news", opened.getDataString());
    }

    @Test
    public void copiedTextThatIsNoLinkOrCopiedInTheForegroundShowsNoPopup() {
        BaseActivity.mIsRunInBackground = 0;
        // The first copy is plain words, so no popup; opening SettingsActivity then puts a screen
        // in front before the link is copied.
        ServiceController<ClipBoardListenerService> service = Robolectric.buildService(ClipBoardListenerService.class,
                copied("see you at noon")).create().startCommand(0, 1);
        open(SettingsActivity.class, null);
        // withIntent sends the link to the same service instance, with start id 2.
        service.withIntent(copied("example.com")).startCommand(0, 2);
        assertTrue(popups().isEmpty());
    }

    /** The clipboard popups shown over the screen. */
    private List<View> popups() {
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> popups = new ArrayList<>();
        // The window manager shadow lists every view added to it; popups are picked out because
        // they contain R.id.se, which holds the copied text.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.se) != null) {
                popups.add(view);
            }
        }
        return popups;
    }

    private Intent copied(String text) {
        // The text goes straight to the service under the extra "clipboard_url", without passing
        // through the clipboard.
        return new Intent(app, ClipBoardListenerService.class).putExtra("clipboard_url", text);
    }

    @Test
    public void clipWithoutTextStartsNothing() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // This clip holds only a content URI and no text, so no service is started.
        clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://media/external/images/1")));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
