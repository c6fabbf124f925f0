package com.miterix.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hub.browser.R;

import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.db.BrowserDatabaseHelper;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Opens screens as the user does and closes them after each test, with the app's tabs and
 * database, so no screen stays registered for the app's events and no row reaches the next test.
 */
abstract class ScreenTestBase {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        TabManager.getInstance(RuntimeEnvironment.getApplication()).release();
        BrowserDatabaseHelper.getInstance().close();
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        return start(type, intent).get();
    }

    /** Opens the screen that from started last, checking that it is the expected one. */
    <T extends Activity> T openStarted(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** Taps a view and lets the posted work and animations run. */
    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the switch of a settings row, a quick press and release as a finger does. */
    static void tapSwitch(View row) {
        View button = row.findViewById(R.id.nm);
        long now = SystemClock.uptimeMillis();
        float x = button.getWidth() / 2f;
        float y = button.getHeight() / 2f;
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The message of the app's toast shown last. */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.rl)).getText().toString();
    }

    /** A view of the dialog shown last. */
    static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }
}
