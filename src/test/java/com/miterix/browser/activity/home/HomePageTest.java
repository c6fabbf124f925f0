/*
 * Robolectric tests of the default home page and of the one-off prompts BrowserActivity schedules.
 * Each test seeds a condition before start(): a shortcut row, SPUtils keys, the SIM country or a
 * package-manager entry. Prompts are found as CustomDialog fragments by the activity's class-name
 * tag and answered by clicking their buttons, and the tests then check stored SPUtils keys and
 * started intents. The class also provides waitFor and loadedUrl, which the other home tests
 * import statically.
 */
package com.miterix.browser.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.hub.browser.R;
import com.belbefen.utils.SPUtils;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.PrivacyPolicyDetailActivity;
import com.miterix.browser.activity.settings.FeedbackActivity;
import com.miterix.browser.activity.settings.SetDefaultActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.view.ClickColorSpan;
import com.miterix.browser.view.dialog.CustomDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The home page that BrowserActivity shows by default (MainFragment): a tap on a shortcut, and the
 * prompts it schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    /**
     * Null-checked in stop(), so a test that fails before start() still tears down.
     */
    private ActivityController<BrowserActivity> controller;

    private BrowserActivity start() {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        // Lets prompts posted during setup with up to a one-second delay run before the test
        // looks.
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
        // A ten-second wall-clock deadline. Each round sleeps 20 ms so background threads can
        // post, then runs main-looper tasks due within 100 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Asserted before every retry, so a condition that never holds fails with "timed out"
            // instead of hanging.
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
        // Stored before start() so the grid loads it, and the grid is expected to show two items:
        // this shortcut, then the trailing tile.
        ShortCutDao.getInstance().addShortCut(item);
        final BrowserActivity activity = start();
        final android.support.v7.widget.RecyclerView grid = activity.findViewById(R.id.ec);
        waitFor(() -> grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        View tile = grid.getChildAt(0);
        assertEquals("Example", ((android.widget.TextView) tile.findViewById(R.id.ok)).getText().toString());
        tile.performClick();
        // The load happens in posted work, so the looper is idled before the URL is read.
        ShadowLooper.idleMainLooper();
        assertEquals("https://example.com", loadedUrl(activity));
    }

    /** The prompt the home page shows (its dialogs are tagged with the activity's class name). */
    private static CustomDialog prompt(BrowserActivity activity) {
        return (CustomDialog) activity.getSupportFragmentManager().findFragmentByTag(BrowserActivity.class.getName());
    }

    private static String started(BrowserActivity activity) {
        // Peeks without consuming, so the started intent stays queued.
        return shadowOf(activity).peekNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void privacyPolicyPromptInTheEu() {
        // A "de" SIM country is the EU case that is expected to bring up the privacy prompt at
        // start.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setSimCountryIso("de");
        BrowserActivity activity = start();
        CustomDialog dialog = prompt(activity);
        TextView text = dialog.getView().findViewById(R.id.rr);
        ClickColorSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickColorSpan.class);
        // The prompt text is expected to carry exactly one clickable span, and clicking it starts
        // the policy detail screen.
        assertEquals(1, links.length);
        links[0].onClick(text);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        PrivacyPolicyDetailActivity page = Robolectric.buildActivity(PrivacyPolicyDetailActivity.class, detail).setup().get();
        // The detail screen is expected to load the policy link string into its WebView.
        assertEquals(activity.getString(R.string.dialog_guide_privacy_policy_link),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.v9)).getLastLoadedUrl());

        dialog.getView().findViewById(R.id.rq).performClick(); // agree
        // Agreeing stores false at once, but the dialog is removed only once the looper idles.
        assertFalse(SPUtils.getBoolean("privacy_policy_dialog", true));
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void ratingOfFourStarsOpensFeedback() {
        // Opened now with three usage days stored, which is the setup for the rating prompt that
        // appears within three seconds of idling.
        SPUtils.put("last_open", System.currentTimeMillis());
        SPUtils.put("usage_days", 3L);
        BrowserActivity activity = start();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        View dialog = prompt(activity).getView();
        // Showing the prompt stores 1 under this key.
        assertEquals(1, SPUtils.getInt("5_star_version_v2", -1));
        dialog.findViewById(R.id.ie).performClick(); // the fourth star
        dialog.findViewById(R.id.pm).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // Four stars give a praise extra of 3, one less than the star count.
        assertEquals(3, feedback.getIntExtra("praise", -1));
        assertTrue(SPUtils.getBoolean("has_5_star", false));
    }

    @Test
    public void defaultBrowserPromptAWeekOn() {
        // another browser answers web links
        Intent link = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE)
                .addCategory(Intent.CATEGORY_DEFAULT).setData(Uri.parse("http://default_browser_url"));
        // Package and activity names only have to resolve, so made-up names are enough.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.other.browser";
        other.activityInfo.name = "org.other.browser.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(link, other);
        // Eight days back, more than a week: 8 * 24 * 3600 is 691,200 as an int, and the long
        // factor makes it 691,200,000 ms with no overflow.
        SPUtils.put("lastShowTime", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        BrowserActivity activity = start();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The tip counter reaches 1 once the prompt has shown.
        assertEquals(1, SPUtils.getInt("set_default_browser_tip_count", 0));
        prompt(activity).getView().findViewById(R.id.rq).performClick(); // settings
        // The settings button first starts a view intent on the same URL; 200 ms later
        // SetDefaultActivity is expected to start.
        assertEquals("http://default_browser_url", shadowOf(activity).getNextStartedActivity().getDataString());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(SetDefaultActivity.class.getName(), started(activity));
    }

    @Test
    public void quickSearchPromptAfterFiveInputs() {
        // Five stored inputs are enough for the prompt to show within two seconds.
        SPUtils.put("quick_search_input_count", 5);
        BrowserActivity activity = start();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        prompt(activity).getView().findViewById(R.id.rq).performClick(); // ok
        assertTrue(SettingsHelper.isQuickSearch());
        // After ok, quick search is on and the counter is stored as -2.
        assertEquals(-2, SPUtils.getInt("quick_search_input_count", 0));
    }
}
