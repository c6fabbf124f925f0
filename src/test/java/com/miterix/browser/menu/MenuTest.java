/*
 * Runs the main menu and its Tools menu on a live BrowserActivity under Robolectric, with the
 * DeviceWebView shadow supplying the engine features the tests rely on. openPage builds the
 * activity, posts event 4003 with PAGE and replays the engine callbacks through report, so the tab
 * ends on PAGE with the title Example. close destroys the activity after each test. Helpers open
 * the menu, tap a grid position in the MenuPopupDialog or toolMenu fragment, and read back started
 * intents, dialogs and toasts. Each click is followed by a short idle of the main looper, so
 * posted work runs before the assertions.
 */
package com.miterix.browser.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbefen.utils.SPUtils;
import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.activity.download.DownloadListFileActivity;
import com.miterix.browser.activity.download.OfflinePageActivity;
import com.miterix.browser.activity.hisfav.BookmarkHistoryActivity;
import com.miterix.browser.activity.settings.AdBlockActivity;
import com.miterix.browser.activity.settings.ClearDataAnimActivity;
import com.miterix.browser.activity.settings.PrivacySpaceActivity;
import com.miterix.browser.activity.settings.SettingsActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.BrowserUserItem;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.BrowserUserDao;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.miterix.browser.view.dialog.MenuToolsDialog;
import com.miterix.browser.webcore.MixedWebView;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadManager;
import com.zbar.lib.CaptureActivity;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The main menu (bottom bar's menu button) and its Tools menu on BrowserActivity with a web page open:
 * each entry as the user taps it, and the result the code computes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuTest.DeviceWebView.class)
public class MenuTest {
    private static final String HOME = "file:///android_asset/home.html";
    private static final String PAGE = "https://example.com/page";
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;

    /** The device's WebView engine where Robolectric's has none: it saves archives and records searches. */
    @Implements(WebView.class)
    public static class DeviceWebView extends ShadowWebView {
        /**
         * Holds the last text passed to findAllAsync, which findInPageSearchesTheTypedText reads.
         */
        String query;

        @Implementation
        protected void saveWebArchive(String filename) {
            // Writes only a MIME header line, which is enough for the archive file to exist and be
            // listed as a saved page.
            try (FileOutputStream out = new FileOutputStream(filename)) {
                out.write("MIME-Version: 1.0\r\n".getBytes());
            } catch (IOException e) {
                // A write failure is rethrown unchecked because the overridden method declares no
                // IOException.
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        protected void findAllAsync(String find) {
            query = find;
        }
    }

    @Before
    public void openPage() {
        // setup takes the activity through create, start and resume, and the 1000 ms idle then
        // runs its queued startup work before the page is posted.
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        idle(1000);
        EventUtils.post(4003, PAGE);
        idle(100);
        // the home view reports its load, then the page's own view loads the page
        report(page(), HOME);
        report(page(), PAGE);
    }

    /** Closes the screen, so its fragments leave the event bus and the tabs are released. */
    @After
    public void close() {
        controller.pause().stop().destroy();
        idle(100);
    }

    private static void idle(long ms) {
        // Runs the main-looper tasks that fall due within ms of Robolectric's clock.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** The WebView engine's part of a page load, which Robolectric's WebView does not do. */
    private static void report(WebView view, String url) {
        ShadowWebView engine = shadowOf(view);
        // The calls follow a real load's order: started, history update, title, 100% progress,
        // finished. The title Example is the name the saved-page tests expect their files to use.
        engine.getWebViewClient().onPageStarted(view, url, null);
        engine.getWebViewClient().doUpdateVisitedHistory(view, url, false);
        engine.getWebChromeClient().onReceivedTitle(view, "Example");
        engine.getWebChromeClient().onProgressChanged(view, 100);
        engine.getWebViewClient().onPageFinished(view, url);
        idle(100);
    }

    private MixedWebView tab() {
        return TabManager.getInstance(activity).getCurrentWebView();
    }

    /** The WebView on show inside the current tab. */
    private WebView page() {
        WebView shown = null;
        // If several visible WebViews are children, the last one wins, and the result is null when
        // none is visible.
        for (int i = 0; i < tab().getChildCount(); i++) {
            View child = tab().getChildAt(i);
            if (child instanceof WebView && child.getVisibility() == View.VISIBLE) {
                shown = (WebView) child;
            }
        }
        return shown;
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** CustomDialog's tag is its activity's class name. */
    private DialogFragment customDialog() {
        return dialog(BrowserActivity.class.getName());
    }

    private void openMenu() {
        activity.findViewById(R.id.l5).performClick();
        idle(100);
    }

    private void menu(int position) {
        openMenu();
        clickGrid(dialog("MenuPopupDialog"), position);
    }

    private void tools(int position) {
        // Tools sits at position 4 of the main grid, so every tools call opens both menus.
        menu(4);
        clickGrid(dialog("toolMenu"), position);
    }

    private static void clickGrid(DialogFragment dialog, int position) {
        GridView grid = dialog.getView().findViewById(R.id.el);
        // The cell view is taken by child index, so position serves as both the adapter position
        // and the child index.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle(100);
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        idle(100);
    }

    private Intent next() {
        // Each call removes the next started intent, so checks read intents in the order they were
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        menu(0);
        Intent bookmarks = next();
        assertEquals(BookmarkHistoryActivity.class.getName(), screen(bookmarks));
        // The bookmarks entry opens the bookmark and history screen on tab 0.
        assertEquals(0, bookmarks.getIntExtra("bookmark_history_tab", -1));
        menu(3);
        assertEquals(DownLoadActivity.class.getName(), screen(next()));
        menu(4);
        assertTrue(dialog("toolMenu") instanceof MenuToolsDialog);
        openMenu();
        // Settings is reached by clicking du on the dialog rather than a grid position.
        click(dialog("MenuPopupDialog"), R.id.du);
        assertEquals(SettingsActivity.class.getName(), screen(next()));
    }

    @Test
    public void downloadsEntryShowsTheNewDownloadDot() {
        // With the notice flag set, the downloads cell at position 3 shows the dot and the cell at
        // position 0 does not.
        SPUtils.put("key_download_notice", true);
        openMenu();
        GridView grid = dialog("MenuPopupDialog").getView().findViewById(R.id.el);
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.uo).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.uo).getVisibility());
    }

    @Test
    public void videosEntryListsOnlyFinishedVideos() throws Exception {
        // The download manager becomes enabled later, so the test polls for up to 10 s before
        // touching its database.
        long until = System.currentTimeMillis() + 10000;
        while (!DownloadManager.isEnabled() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        Context app = RuntimeEnvironment.getApplication();
        // Rows are written straight into the downloads table, and init is then called again so the
        // manager reads them.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("miterix_downloads.db").getPath(), null, 0)) {
            db.insert("downloads", null, download("clip.mp4", "video/mp4", 200));
            db.insert("downloads", null, download("song.mp3", "audio/mpeg", 200));
            // Of the three rows, only clip.mp4 is both video/mp4 and status 200, and it is the one
            // row the list must hold.
            db.insert("downloads", null, download("half.mp4", "video/mp4", 193));
        }
        DownloadManager.init(app, DownloadManager.getInstance().config);
        menu(2);
        Intent videos = next();
        assertEquals(DownloadListFileActivity.class.getName(), screen(videos));
        // The videos screen receives its list as a parcelable extra named info.
        List<DownloadBean> list = videos.getParcelableArrayListExtra("info");
        assertEquals(1, list.size());
        assertEquals("clip.mp4", list.get(0).getFileName());
    }

    private static ContentValues download(String name, String mimeType, int status) {
        ContentValues row = new ContentValues();
        row.put("url", "https://example.com/" + name);
        row.put("file_name", name);
        row.put("mime_type", mimeType);
        row.put("status", status);
        // The rows differ only in name, type and status; create_time is simply the current wall
        // clock.
        row.put("create_time", System.currentTimeMillis());
        return row;
    }

    @Test
    public void addBookmarkAddsBookmarkHomeShortcutAndLauncherShortcut() {
        menu(5);
        DialogFragment add = customDialog();
        ((EditText) add.getView().findViewById(R.id.d0)).setText("Example page");
        // After these two clicks and the confirm, the bookmark, the home shortcut and the pinned
        // launcher shortcut are all checked below.
        click(add, R.id.je);
        click(add, R.id.jd);
        click(add, R.id.rq);
        List<BookmarkItem> bookmarks = BookmarkDao.getInstance().getAllBookmarks();
        BookmarkItem added = bookmarks.get(bookmarks.size() - 1);
        assertEquals("Example page", added.getTitle());
        assertEquals(PAGE, added.getUrl());
        assertTrue(ShortCutDao.getInstance().hasUrl(PAGE));
        // The pinned shortcut opens BrowserActivity with PAGE as its data and the typed title as
        // its label.
        ShortcutInfo launcher = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
        assertEquals("Example page", launcher.getShortLabel().toString());
        assertEquals(PAGE, launcher.getIntent().getDataString());
        assertEquals(BrowserActivity.class.getName(), screen(launcher.getIntent()));
    }

    @Test
    public void addBookmarkNeedsATitleAndATarget() {
        int before = BookmarkDao.getInstance().getAllBookmarks().size();
        menu(5);
        DialogFragment add = customDialog();
        EditText title = add.getView().findViewById(R.id.d0);
        // A single space counts as no title and brings up the title-missing toast.
        title.setText(" ");
        click(add, R.id.rq);
        assertEquals(activity.getString(R.string.menu_addbookmark_title_not_none), toast());
        title.setText("Example page");
        // After jc, confirming shows the select toast, the dialog stays added and no bookmark is
        // written.
        click(add, R.id.jc);
        click(add, R.id.rq);
        assertEquals(activity.getString(R.string.menu_addbookmark_select), toast());
        assertTrue(add.isAdded());
        assertEquals(before, BookmarkDao.getInstance().getAllBookmarks().size());
    }

    @Test
    public void savePageWritesAnArchiveThatTheOfflinePagesList() throws Exception {
        // Saving twice keeps both archives, because the second name gets (1) before the extension.
        menu(6);
        menu(6);
        assertTrue(new File(FileUtils.getWebpagePath(), "Example.mht").isFile());
        assertTrue(new File(FileUtils.getWebpagePath(), "Example(1).mht").isFile());
        // The toast's button opens the offline page list.
        ShadowToast.getLatestToast().getView().findViewById(R.id.ap).performClick();
        Intent offline = next();
        assertEquals(OfflinePageActivity.class.getName(), screen(offline));
        OfflinePageActivity pages = Robolectric.buildActivity(OfflinePageActivity.class, offline).setup().get();
        StickyListHeadersListView list = pages.findViewById(R.id.kl);
        long until = System.currentTimeMillis() + 5000;
        // The list may fill after setup returns, so the loop sleeps and drains the looper for up
        // to 5 s until both archives show.
        while (list.getAdapter().getCount() < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            idle(10);
        }
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The first row's name starts with the page title.
        assertTrue(((TextView) row.findViewById(R.id.sn)).getText().toString().startsWith("Example"));
        System.out.println("list " + pages.findViewById(R.id.kl));
    }

    @Test
    public void homePageHasNothingToBookmarkOrSave() {
        // Going home leaves the tab on HOME, which offers nothing to bookmark or save.
        activity.findViewById(R.id.l4).performClick();
        idle(100);
        assertEquals(HOME, tab().getUrl());
        menu(5);
        // No add-bookmark dialog appears, and saving writes no file, so the web page folder stays
        // empty.
        assertNull(customDialog());
        menu(6);
        assertEquals(0, new File(FileUtils.getWebpagePath()).list().length);
    }

    @Test
    public void nightModeSwitchesTheSetting() {
        menu(7);
        // The longer idle gives the mode switch time to run before the setting is read.
        idle(1000);
        assertTrue(SPUtils.getBoolean("settings_night_mode"));
    }

    @Test
    public void noImagesPickerStoresPicModeAndStopsImages() {
        menu(8);
        RecyclerView modes = customDialog().getView().findViewById(R.id.mn);
        // Three modes are offered; tapping the second stores pic_mode 1 and turns off automatic
        // image loading on the shown page.
        assertEquals(3, modes.getAdapter().getItemCount());
        modes.getChildAt(1).performClick();
        idle(100);
        assertEquals(1, SPUtils.getInt("pic_mode"));
        assertFalse(page().getSettings().getLoadsImagesAutomatically());
    }

    @Test
    public void clearDataHandsTheCheckedKindsToTheClearAnimation() {
        menu(9);
        // history, input history, and the cache entry that stands for cookies, form data and passwords too
        assertEquals(3, ((RecyclerView) customDialog().getView().findViewById(R.id.n8)).getAdapter().getItemCount());
        // Confirming with the default selection hands six kinds to ClearDataAnimActivity, numbered
        // 0 to 5 in order, which is more than the three rows shown.
        click(customDialog(), R.id.rq);
        Intent clear = next();
        assertEquals(ClearDataAnimActivity.class.getName(), screen(clear));
        @SuppressWarnings("unchecked")
        List<InDialogListItem> items = (List<InDialogListItem>) clear.getSerializableExtra("clear_items");
        assertEquals(6, items.size());
        for (int i = 0; i < items.size(); i++) {
            assertEquals(i, items.get(i).getSelectId());
        }
    }

    @Test
    public void incognitoSwitchesTheSettingAndTheTabButton() {
        tools(0);
        // Position 0 of Tools turns incognito on and swaps the tab button's drawable.
        assertTrue(SPUtils.getBoolean("settings_incognito"));
        ImageView tabButton = activity.findViewById(R.id.gu);
        assertEquals(R.drawable.menu_bar_tab_incognito, shadowOf(tabButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void findInPageSearchesTheTypedText() {
        tools(1);
        ((EditText) activity.findViewById(R.id.d5)).setText("domain");
        DeviceWebView engine = Shadow.extract(page());
        assertEquals("domain", engine.query);
    }

    @Test
    public void translateLoadsThePageThroughTheTranslator() {
        tools(2);
        String url = shadowOf(page()).getLastLoadedUrl();
        // The page is reloaded through Google Translate's proxy, with PAGE appended unencoded as
        // the u parameter.
        assertTrue(url, url.startsWith("https://translate.googleusercontent.com/translate_c?"));
        assertTrue(url, url.endsWith("&u=" + PAGE));
    }

    @Test
    public void adBlockOpensItsSettings() {
        tools(3);
        assertEquals(AdBlockActivity.class.getName(), screen(next()));
    }

    @Test
    public void fullScreenAndBrightScreenSwitch() {
        // Position 6 sets the full-screen flag on the window, and position 8 takes a wake lock
        // that stays held.
        tools(6);
        assertTrue(SPUtils.getBoolean("settings_full_screen"));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        tools(8);
        assertTrue(SPUtils.getBoolean("settings_brightness"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void shareSendsThePageUrlToTheChosenApp() throws Exception {
        // A compose activity is registered with a SEND filter for text/plain, so the share
        // dialog's grid shows it at position 0.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, send);
        tools(9);
        // The share dialog's grid is found by type because no id for it is used here.
        GridView apps = (GridView) find((ViewGroup) customDialog().getView(), GridView.class);
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent shared = next();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The share intent targets the chosen component directly and carries PAGE as its text.
        assertEquals(mail, shared.getComponent());
        assertEquals(PAGE, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static View find(ViewGroup group, Class<?> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Returns the first match in depth-first child order, and null when nothing in the
            // tree matches.
            View found = type.isInstance(child) ? child : child instanceof ViewGroup ? find((ViewGroup) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void privacySpaceCodeMakesAUserAndOpensItAgain() {
        tools(5);
        Intent space = next();
        assertEquals(PrivacySpaceActivity.class.getName(), screen(space));
        PrivacySpaceActivity create = Robolectric.buildActivity(PrivacySpaceActivity.class, space).setup().get();
        ((EditText) create.findViewById(R.id.d8)).setText("abcd1");
        create.findViewById(R.id.e9).performClick();
        assertTrue(create.isFinishing());
        assertTrue(BrowserUserDao.getInstance().exists("abcd1"));
        assertEquals("abcd1", AppConstants.userName);
        // the same entry leaves the space, and the code opens it again
        tools(5);
        // Tapped inside the space, the entry returns to admin.
        assertEquals("admin", AppConstants.userName);
        tools(5);
        // Tapped again outside the space, the entry asks for the code in a dialog, and the known
        // code re-enters without adding a user.
        DialogFragment open = customDialog();
        ((EditText) open.getView().findViewById(R.id.d8)).setText("abcd1");
        click(open, R.id.rq);
        assertEquals("abcd1", AppConstants.userName);
        assertEquals(1, BrowserUserDao.getInstance().getAll().size());
    }

    @Test
    public void privacySpaceRefusesAShortCodeAndATakenOne() {
        BrowserUserItem taken = new BrowserUserItem();
        taken.setUserName("abcd1");
        BrowserUserDao.getInstance().insert(taken);
        // The screen is opened directly, so no menu step is needed for these checks.
        PrivacySpaceActivity space = Robolectric.buildActivity(PrivacySpaceActivity.class).setup().get();
        EditText code = space.findViewById(R.id.d8);
        // abc, three characters, is refused with the input hint, and abcd1 is then refused because
        // that user already exists. The screen stays open and the user stays admin.
        code.setText("abc");
        space.findViewById(R.id.e9).performClick();
        assertEquals(activity.getString(R.string.menu_privacy_input_hint), toast());
        code.setText("abcd1");
        space.findViewById(R.id.e9).performClick();
        assertEquals(activity.getString(R.string.menu_privacy_user_exist), toast());
        assertFalse(space.isFinishing());
        assertEquals("admin", AppConstants.userName);
        assertEquals(1, BrowserUserDao.getInstance().getAll().size());
    }

    /** XToast's message. */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.rl)).getText().toString();
    }

    @Test
    public void qrScanLoadsTheDecodedText() {
        tools(7);
        ShadowActivity host = shadowOf(activity);
        // Position 7 of Tools first asks for the camera, and granting it and returning the result
        // starts the scanner.
        assertEquals(Manifest.permission.CAMERA, host.getLastRequestedPermission().requestedPermissions[0]);
        host.grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(host.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        scanAndLoad("https://example.org/qr");
    }

    /** The home search bar's QR icon opens the same scanner. */
    @Test
    public void homeSearchBarQrIconOpensTheScanner() {
        // The activity from openPage is torn down so that the rebuilt one starts with the
        // full-version setting and the camera permission already in place.
        controller.pause().stop().destroy();
        SPUtils.put("settings_full_version", true);
        // Camera is granted up front, so tapping the icon goes straight to the scanner without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        activity = controller.get();
        idle(1000);
        activity.findViewById(R.id.f2).performClick();
        scanAndLoad("https://example.org/home-qr");
    }

    /** The scanner started for request 3 decodes text; the result handed back loads it. */
    private void scanAndLoad(String text) {
        ShadowActivity host = shadowOf(activity);
        ShadowActivity.IntentForResult scan = host.getNextStartedActivityForResult();
        assertNotNull(scan);
        assertEquals(CaptureActivity.class.getName(), screen(scan.intent));
        // Both entries start the scanner with request code 3.
        assertEquals(3, scan.requestCode);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // handleDecode sets the scanner's result, and receiveResult delivers it back to the
        // browser as a finished activity would.
        capture.handleDecode(text);
        host.receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        idle(100);
        // The decoded text becomes the tab's address.
        assertEquals(text, tab().getUrl());
    }
}
