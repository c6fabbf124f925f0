/*
 * Drives PrivacySpaceActivity through ScreenTestBase. typeCode opens the screen, writes a code
 * into the EditText R.id.d8 and taps R.id.e9. Each test then checks the users in BrowserUserDao,
 * the static AppConstants.userName and whether the screen finished. The second pass of a code
 * finds the user stored by the first, so the steps inside a test must keep their order.
 */
package com.miterix.browser.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.hub.browser.R;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.db.BrowserUserDao;
import com.miterix.browser.view.dialog.PrivacyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The privacy space: a new code typed on PrivacySpaceActivity makes a user and enters its space; the
 * same code is refused there as taken, and entered again through the privacy dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySpaceTest extends ScreenTestBase {

    @After
    public void leaveSpace() {
        // Entering a space writes the static userName, so it is reset here; otherwise the value
        // would carry into the next test.
        AppConstants.userName = AppConstants.DEFAULT_USER_NAME;
    }

    private PrivacySpaceActivity typeCode(String code) {
        PrivacySpaceActivity screen = open(PrivacySpaceActivity.class, null);
        ((EditText) screen.findViewById(R.id.d8)).setText(code);
        tap(screen.findViewById(R.id.e9));
        return screen;
    }

    @Test
    public void newCodeMakesAUserAndTheSameCodeOpensThatSpaceAgain() {
        PrivacySpaceActivity first = typeCode("park42");
        assertTrue(BrowserUserDao.getInstance().exists("park42"));
        assertEquals("park42", AppConstants.userName);
        assertTrue(first.isFinishing());

        // Leaves the space by hand, so the final userName assertion can only pass if the dialog
        // enters the space again.
        AppConstants.userName = AppConstants.DEFAULT_USER_NAME;
        PrivacySpaceActivity again = typeCode("park42");
        assertEquals(again.getString(R.string.menu_privacy_user_exist), toast());
        assertFalse(again.isFinishing());
        // One row shows that the refused code added no second user.
        assertEquals(1, BrowserUserDao.getInstance().getAll().size());

        PrivacyDialog.showCreatePrivacySpace(again);
        // Lets the dialog show before inDialog reads its views.
        ShadowLooper.idleMainLooper();
        ((EditText) inDialog(R.id.d8)).setText("park42");
        tap(inDialog(R.id.rq));
        assertEquals("park42", AppConstants.userName);
    }

    @Test
    public void codeOutsideFourToTenLettersOrDigitsIsRefused() {
        // "ab1" has three characters, one fewer than four, so it is refused before any user is
        // stored.
        PrivacySpaceActivity screen = typeCode("ab1");
        assertEquals(screen.getString(R.string.menu_privacy_input_hint), toast());
        assertFalse(screen.isFinishing());
        assertTrue(BrowserUserDao.getInstance().getAll().isEmpty());
    }
}
