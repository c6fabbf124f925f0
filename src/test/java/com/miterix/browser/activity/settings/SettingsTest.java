/*
 * Each test opens SettingsActivity through ScreenTestBase and then taps a row or picks an entry
 * from the SelectListActivity that the row starts. It reads the stored value back through
 * SettingsHelper, SPUtils or SearchEngineUtils, checks the row's description with desc, and checks
 * a new tab made by newTab. Tabs come from the shared TabManager, which the base class releases
 * after each test along with the database, so the tabs and rows made here do not reach the next
 * test. pickFromList relies on the tapped row having started the list screen as the next activity.
 */
package com.miterix.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.utils.DefaultBrowserSetUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.miterix.browser.webcore.MixedWebView;
import com.miterix.browser.webcore.jsbridge.JsBridge;
import com.belbefen.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The settings screen and the lists it opens: each row stores its value, the row shows it, and the
 * browser's tabs and pages follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ScreenTestBase {

    /**
     * Adds a tab to the shared TabManager and returns its web view; its settings show what a tab
     * created after the change receives.
     */
    private static MixedWebView newTab() {
        TabManager tabs = TabManager.getInstance(RuntimeEnvironment.getApplication());
        tabs.addTab("https://example.com/");
        return tabs.getCurrentWebView();
    }

    /**
     * Reads the R.id.sw text inside a row, where the row shows its current value.
     */
    private static String desc(Activity screen, int row) {
        return ((TextView) screen.findViewById(row).findViewById(R.id.sw)).getText().toString();
    }

    /**
     * Taps the row, checks that it started SelectListActivity and opens that screen with the same
     * intent. A negative position only opens the list and picks nothing.
     */
    private SelectListActivity pickFromList(SettingsActivity settings, int row, int position) {
        tap(settings.findViewById(row));
        SelectListActivity list = openStarted(settings, SelectListActivity.class);
        ListView rows = list.findViewById(R.id.ko);
        if (position >= 0) {
            // The child view at that position is passed with the position as both index and id,
            // the same as a tap on that entry.
            rows.performItemClick(rows.getChildAt(position), position, position);
        }
        return list;
    }

    @Test
    public void desktopModeRowStoresTheModeAndNewTabsAskForDesktopPages() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        tap(settings.findViewById(R.id.o_));
        assertTrue(SettingsHelper.isUaSelected());
        assertTrue(settings.setting_item_ua.isChecked());
        // "Windows NT" in the user agent string marks the desktop string that new tabs request
        // pages with.
        assertTrue(newTab().getSettings().getUserAgentString().contains("Windows NT"));
    }

    @Test
    public void fontSizeListStoresTheChosenSizeAndNewTabsZoomToIt() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        assertEquals("Normal", desc(settings, R.id.oz));
        // The default text is "Normal". Entry 0 is stored as font index 0, and a new tab then
        // zooms text to 150 percent.
        pickFromList(settings, R.id.oz, 0);
        assertEquals(0, SettingsHelper.getFontSelected());
        assertEquals(150, newTab().getSettings().getTextZoom());
    }

    @Test
    public void searchEngineListStoresTheEngineThatSearchesThenUse() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        assertEquals("Google", desc(settings, R.id.p6));
        // Entry 1 is stored as engine 1, whose URL is Bing's search URL with %s as the place for
        // the query.
        pickFromList(settings, R.id.p6, 1);
        assertEquals(1, SettingsHelper.getSearchEngine());
        assertEquals("https://www.bing.com/search?q=%s", SearchEngineUtils.getCurrentEngineUrl());
    }

    @Test
    public void languageListStartsWithTheLanguageOfTheDevice() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        assertEquals("English", desc(settings, R.id.p8));
        // Opens the list without choosing; it holds 5 languages, with the device's language,
        // English, first.
        ListView rows = pickFromList(settings, R.id.p8, -1).findViewById(R.id.ko);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("English", rows.getAdapter().getItem(0));
    }

    @Test
    public void chosenLanguageIsKeptAndListedFirst() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        // Entry 3 on the first opening is Bahasa Indonesia. After it is chosen, the next opening
        // lists it first.
        pickFromList(settings, R.id.p8, 3);
        assertEquals("Bahasa Indonesia", SettingsHelper.getLanguageName());
        ListView rows = pickFromList(settings, R.id.p8, -1).findViewById(R.id.ko);
        assertEquals("Bahasa Indonesia", rows.getAdapter().getItem(0));
    }

    @Test
    public void passwordModeDialogStoresTheModeThatPagesFollow() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        tap(settings.findViewById(R.id.p5));
        // The row opens a dialog whose RecyclerView R.id.mn lists the modes; the second item is
        // mode 1, shown as settings_save_password_always.
        RecyclerView items = (RecyclerView) inDialog(R.id.mn);
        tap(items.getChildAt(1));
        assertEquals(1, SettingsHelper.getSavePassword());
        assertEquals(settings.getString(R.string.settings_save_password_always), desc(settings, R.id.p5));
        // With mode 1, a JsBridge on a new tab stores the password under "js_interface_" followed
        // by the given name, here "login".
        new JsBridge(newTab()).confirmSavePassword("login", "secret");
        assertEquals("secret", SPUtils.getString("js_interface_login"));
    }

    @Test
    public void restoreDefaultsPutsEverySettingBackAndClearsHistory() {
        // Every value is first moved away from its default, so each assertion after the restore
        // shows a change back.
        SettingsHelper.setFontSelected(0);
        SettingsHelper.setUaSelected(true);
        SettingsHelper.setSavePassword(2);
        SearchEngineUtils.setDefaultEngine(3);
        SPUtils.put("settings_recovery_history", false);
        SPUtils.put("settings_exit_clear_history", true);
        HistoryItem visit = new HistoryItem();
        visit.setUrl("https://example.com/");
        HistoryDatabase.getInstance().addHistory(visit);
        SettingsActivity settings = open(SettingsActivity.class, null);
        tap(settings.findViewById(R.id.p4));
        // Confirms the restore in the dialog with R.id.rq.
        tap(inDialog(R.id.rq));
        assertEquals(2, SettingsHelper.getFontSelected());
        assertFalse(SettingsHelper.isUaSelected());
        assertEquals(0, SettingsHelper.getSavePassword());
        assertEquals(0, SettingsHelper.getSearchEngine());
        assertTrue(SettingsHelper.isRecoveryHistoryEnabled());
        assertFalse(SettingsHelper.isExitClearHistoryEnabled());
        assertTrue(HistoryDatabase.getInstance().queryAll().isEmpty());
        // Font index 2 is the default that the row shows as "Normal", and the row is refreshed
        // without reopening the screen.
        assertEquals("Normal", desc(settings, R.id.oz));
        assertEquals(settings.getString(R.string.base_done), toast());
    }

    @Test
    public void rateRowOpensTheStoreAndRemembersIt() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        tap(settings.findViewById(R.id.p3));
        Intent store = shadowOf(settings).getNextStartedActivity();
        // The store is opened with a market URI built from the package name, and has_5_star is
        // set.
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
        assertTrue(SPUtils.getBoolean("has_5_star"));
    }

    @Test
    public void aboutOpensAndItsPrivacyPolicyClosesTheSettingsToo() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        tap(settings.findViewById(R.id.os));
        ShadowActivity.IntentForResult about = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(AboutActivity.class.getName(), about.intent.getComponent().getClassName());
        // The about screen is started for result with request code 100. A RESULT_OK answer then
        // makes the settings screen finish.
        assertEquals(100, about.requestCode);
        AboutActivity screen = open(AboutActivity.class, about.intent);
        tap(screen.findViewById(R.id.about_privacy_policy));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Both screens were opened separately, so the about screen's result is handed back to the
        // settings screen by hand.
        shadowOf(settings).receiveResult(about.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void setAsDefaultBrowserOpensTheScreenShowingTheDefault() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        // With no other handler registered for CHECK_DEFAULT_BROWSER_URL, the switch shows as
        // checked, and the screen shows R.id.jn with the app's label.
        assertTrue(settings.siv_set_as_default_browser.isChecked());
        tap(settings.findViewById(R.id.p7));
        SetDefaultActivity screen = openStarted(settings, SetDefaultActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jn).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.o8).getVisibility());
        assertEquals(screen.getApplicationInfo().loadLabel(screen.getPackageManager()),
                ((TextView) screen.findViewById(R.id.co)).getText().toString());
    }

    @Test
    public void whenNoBrowserIsDefaultTheSystemChoiceOpensThenTheSetDefaultPrompt() {
        // Registers the system resolver as the handler of a browsable view of
        // CHECK_DEFAULT_BROWSER_URL, which the screen then shows as no browser being the default.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "com.android.internal.app.ResolverActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).addCategory(Intent.CATEGORY_DEFAULT)
                        .setDataAndType(Uri.parse(DefaultBrowserSetUtils.CHECK_DEFAULT_BROWSER_URL), null), chooser);
        SettingsActivity settings = open(SettingsActivity.class, null);
        assertFalse(settings.siv_set_as_default_browser.isChecked());
        tap(settings.findViewById(R.id.p7));
        SetDefaultActivity prompt = openStarted(settings, SetDefaultActivity.class);
        // The prompt is started first, then the view intent for the check URL, so the order of
        // these two reads matters.
        Intent choice = shadowOf(settings).getNextStartedActivity();
        assertEquals(DefaultBrowserSetUtils.CHECK_DEFAULT_BROWSER_URL, choice.getDataString());
        assertTrue(choice.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.o8).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.jn).getVisibility());
    }

    @Test
    public void advancedRowsStoreTheirSwitchesThatTabsFollow() {
        // Registers an app for YouTube watch links, so such a handler exists while the advanced
        // rows are switched.
        ResolveInfo youtube = new ResolveInfo();
        youtube.activityInfo = new ActivityInfo();
        youtube.activityInfo.packageName = "com.google.android.youtube";
        youtube.activityInfo.name = "WatchActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v="))
                        .setPackage("com.google.android.youtube"), youtube);
        HistoryItem visit = new HistoryItem();
        visit.setUrl("https://example.com/");
        HistoryDatabase.getInstance().addHistory(visit);
        SettingsActivity settings = open(SettingsActivity.class, null);
        tap(settings.findViewById(R.id.p1));
        AdvancedActivity advanced = openStarted(settings, AdvancedActivity.class);
        // Each of the four rows flips one switch away from its default, which gives the four
        // values checked below.
        for (int row : new int[]{R.id.gg, R.id.gf, R.id.gh, R.id.ge}) {
            tap(advanced.findViewById(row));
        }
        assertFalse(SettingsHelper.isSlideEnabled());
        assertFalse(SettingsHelper.isRecoveryHistoryEnabled());
        assertFalse(SettingsHelper.isYoutubePluginEnabled());
        assertTrue(SettingsHelper.isExitClearHistoryEnabled());
        assertTrue(advanced.item_settings_view_exit_clear_history.isChecked());
        newTab();
        // With clearing on exit switched on, saving the tabs stores a tab_count of 0.
        TabManager.getInstance(RuntimeEnvironment.getApplication()).saveTabs();
        assertEquals(0, SPUtils.getInt("tab_count"));
        // Clearing the tab cache also empties history while that switch is on.
        TabManager.clearTabCache();
        assertTrue(HistoryDatabase.getInstance().queryAll().isEmpty());
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndThanksForAFilledOne() {
        SettingsActivity settings = open(SettingsActivity.class, null);
        tap(settings.findViewById(R.id.oy));
        FeedbackActivity feedback = openStarted(settings, FeedbackActivity.class);
        // Sending with an empty text shows the menu_addbookmark_title_not_none toast and the
        // screen stays open.
        tap(feedback.findViewById(R.id.s2));
        assertEquals(feedback.getString(R.string.menu_addbookmark_title_not_none), toast());
        assertFalse(feedback.isFinishing());
        ((TextView) feedback.findViewById(R.id.d3)).setText("Pages load slowly");
        tap(feedback.findViewById(R.id.s2));
        assertEquals(feedback.getString(R.string.feedback_success_msg), toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackWithoutANetworkStaysOpenToBeSentAgain() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, sending shows feedback_error_msg and the screen stays open with
        // its text, so it can be sent again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        FeedbackActivity feedback = open(FeedbackActivity.class, null);
        ((TextView) feedback.findViewById(R.id.d3)).setText("Pages load slowly");
        tap(feedback.findViewById(R.id.s2));
        assertEquals(feedback.getString(R.string.feedback_error_msg), toast());
        assertFalse(feedback.isFinishing());
    }
}
