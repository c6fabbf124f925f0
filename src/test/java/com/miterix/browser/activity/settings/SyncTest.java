/*
 * Drives SyncActivity through ScreenTestBase. The account is set on GoogleSignInApi before the
 * sign-in result is handed back, and signOut clears it after each test. signIn taps a row, takes
 * the sign-in request that was started, and delivers RESULT_OK between pause and resume. The
 * backup test fills the app's tables, starts the backup from a dialog, waits for its worker thread
 * and then reads the tables of sync_cache.db through DatabaseHelper.
 */
package com.miterix.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.belbefen.utils.SPUtils;
import com.hub.browser.R;
import com.j256.ormlite.dao.Dao;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.bean.SyncSettingItem;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.DatabaseHelper;
import com.miterix.browser.db.ShortCutDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Account and sync: without an account the screen asks to sign in; with the account a test gives
 * to the sign-in stand-in it shows the account, and a backup writes the browser's data to
 * sync_cache.db.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends ScreenTestBase {

    @After
    public void signOut() {
        // The account is static and would otherwise carry into the next test.
        GoogleSignInApi.setSignedInAccount(null);
    }

    /** Taps a row that asks Google to sign in, and hands the sign-in screen's answer back. */
    private static ShadowActivity.IntentForResult signIn(ActivityController<SyncActivity> sync, int row) {
        tap(sync.get().findViewById(row));
        ShadowActivity.IntentForResult asked = shadowOf(sync.get()).getNextStartedActivityForResult();
        // The result is delivered between pause and resume, the same order as when a real screen
        // returns, so the resume code runs after the result is handled.
        sync.pause();
        shadowOf(sync.get()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        sync.resume();
        return asked;
    }

    @Test
    public void withoutAnAccountBackupAsksToSignInAndAnAccountIsThenShown() {
        ActivityController<SyncActivity> sync = start(SyncActivity.class, null);
        SyncActivity screen = sync.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.t8).getVisibility());

        // The account is set before the result comes back, so handling the result finds it.
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("reader@example.com"));
        ShadowActivity.IntentForResult asked = signIn(sync, R.id.ku);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", asked.intent.getAction());
        // The request uses the GOOGLE_SIGN_IN action and request code 1234.
        assertEquals(1234, asked.requestCode);
        assertEquals("reader@example.com", ((TextView) screen.findViewById(R.id.t8)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.kt).getVisibility());

        // Tapping R.id.t9 signs out, so the sign-in row R.id.kt shows again.
        tap(screen.findViewById(R.id.t9));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.kt).getVisibility());
    }

    @Test
    public void backupWritesBookmarksShortcutsAndSettingsToTheSyncDatabase() throws Exception {
        BookmarkItem bookmark = new BookmarkItem();
        bookmark.setUrl("https://example.com/");
        bookmark.setTitle("Example");
        BookmarkDao.getInstance().insert(bookmark);
        ShortCutItem shortcut = new ShortCutItem();
        shortcut.setUrl("https://example.org");
        shortcut.setTitle("Org");
        ShortCutDao.getInstance().insert(shortcut);
        SettingsHelper.setFontSelected(1);
        // This row is made straight through DatabaseHelper before the backup. The backup's
        // shortcut table is expected to hold only the ShortCutDao row, so this one must not appear
        // there.
        ShortCutItem earlier = new ShortCutItem();
        earlier.setUrl("https://earlier.example.net");
        DatabaseHelper.getHelper().getDao(ShortCutItem.class).create(earlier);
        GoogleSignInApi.setSignedInAccount(new GoogleSignInAccount("reader@example.com"));
        ActivityController<SyncActivity> sync = start(SyncActivity.class, null);
        signIn(sync, R.id.kt);

        tap(sync.get().findViewById(R.id.ku));
        // Confirms the backup in its dialog with R.id.rq.
        tap(inDialog(R.id.rq));
        // The helper is taken after the backup starts, and the tables below are read from it as
        // the backup's content.
        DatabaseHelper backup = DatabaseHelper.getHelper();
        // The backup runs on a thread named "SyncActivity_276". join waits up to 5000 ms for it,
        // so the tables are complete before they are read.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("SyncActivity_276")) {
                thread.join(5000);
            }
        }

        assertTrue(sync.get().getDatabasePath("sync_cache.db").exists());
        List<BookmarkItem> bookmarks = backup.getDao(BookmarkItem.class).queryForAll();
        assertEquals(1, bookmarks.size());
        assertEquals("https://example.com/", bookmarks.get(0).getUrl());
        List<ShortCutItem> shortcuts = backup.getDao(ShortCutItem.class).queryForAll();
        assertEquals(1, shortcuts.size());
        assertEquals("https://example.org", shortcuts.get(0).getUrl());
        Dao<SyncSettingItem, ?> settings = backup.getDao(SyncSettingItem.class);
        // The font index 1 set above is expected in fontIndex as the text "1"; queryRaw returns
        // each row as an array of strings.
        assertEquals("1", settings.queryRaw("SELECT fontIndex FROM " + settings.getTableName()).getFirstResult()[0]);
        // the finished backup is told and the screen no longer shows it running
        ShadowLooper.idleMainLooper();
        // Once the main looper runs the posted finish, the sync_backup_finished toast shows and
        // sync_last_time holds a positive time.
        assertEquals(sync.get().getString(R.string.sync_backup_finished), toast());
        assertTrue(SPUtils.getLong("sync_last_time") > 0);
    }
}
