/*
 * Drives a Browser under Robolectric by calling its WebView's clients and JavaScript bridge
 * directly, as the engine or page script would. It then checks the dialog the browser opens and
 * the answer it hands back to the engine's handler. Each test builds its own Browser on PAGE, and
 * every callback targets the view read in start(). Handlers made here append their answers to the
 * shared list, which tests compare in order. A dialog is read only after Browser.idle(), and
 * confirm() clicks it and idles again.
 */
package com.miterix.browser.webcore;

import android.Manifest;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.hub.browser.R;
import com.miterix.browser.activity.Browser;
import com.miterix.browser.webcore.jsbridge.JsBridge;
import com.belbefen.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** What a page asks of the user: certificate warnings, sign-in, location, saved passwords, and full-screen video. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    /**
     * The page every test opens; certificate errors are raised for this URL, and its host is the
     * one the sign-in and password tests use.
     */
    private static final String PAGE = "https://a.example/";

    private Browser browser;
    /**
     * The WebView showing PAGE; tests reach its WebViewClient, WebChromeClient and JavaScript
     * interface through Robolectric's shadow.
     */
    private WebView view;
    /** The answers given to the engine's handlers, in order. */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void start() {
        browser = new Browser();
        // Opening PAGE first gives shown() a view whose clients the tests call into.
        browser.open(PAGE);
        view = browser.shown();
    }

    @After
    public void close() {
        browser.close();
    }

    @Test
    public void certificateWarningProceedsOnContinueForTheRestOfThePage() {
        // The first certificate error on the page needs the user: confirm() below clicks through
        // the dialog it opens.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, sslHandler(), new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, PAGE));
        Browser.idle();
        confirm();
        // A second error of another type on the same page is answered with proceed and opens no
        // dialog, as the null dialog below shows.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, sslHandler(), new SslError(SslError.SSL_EXPIRED, (SslCertificate) null, PAGE));
        Browser.idle();
        assertEquals(Arrays.asList("proceed", "proceed"), answers);
        assertNull(browser.dialog());
    }

    @Test
    public void signInSendsTheTypedCredentials() {
        // The handler reports no stored credentials to use, so the browser has to ask; proceed
        // records the pair as user:password.
        shadowOf(view).getWebViewClient().onReceivedHttpAuthRequest(view, new HttpAuthHandler() {
            @Override
            public boolean useHttpAuthUsernamePassword() {
                return false;
            }

            @Override
            public void proceed(String username, String password) {
                answers.add(username + ":" + password);
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, "a.example", "members");
        Browser.idle();
        ((EditText) browser.dialog().findViewById(R.id.cs)).setText("ann");
        ((EditText) browser.dialog().findViewById(R.id.cr)).setText("secret");
        // Confirming sends the two typed values in order, giving "ann:secret".
        confirm();
        // the engine takes the first answer
        assertEquals("ann:secret", answers.get(0));
    }

    @Test
    public void locationIsGivenWhenAllowed() {
        // The app already holds both location permissions, so the only question left is the site
        // prompt confirmed below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The callback records the origin and the allow flag and ignores retain; the origin is
        // passed without a trailing slash.
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://a.example",
                (origin, allow, retain) -> answers.add(origin + " " + allow));
        Browser.idle();
        confirm();
        assertEquals(Arrays.asList("https://a.example true"), answers);
    }

    @Test
    public void passwordsAreSavedAsTheSettingSays() {
        JsBridge bridge = (JsBridge) shadowOf(view).getJavascriptInterface("phoenix");
        // With no save_password value put yet, saving goes through a dialog that must be confirmed
        // before the value reads back.
        bridge.confirmSavePassword("autofill:a.example", "ann");
        Browser.idle();
        confirm();
        assertEquals("ann", bridge.getValue("autofill:a.example"));

        // Setting 1 saves without asking: the value reads back with no idle or confirm in between.
        SPUtils.put("save_password", 1);
        bridge.confirmSavePassword("autofill:b.example", "bob");
        assertEquals("bob", bridge.getValue("autofill:b.example"));
        // After a null value the entry reads back as "", the same as an entry never saved.
        bridge.confirmSavePassword("autofill:b.example", null);
        assertEquals("", bridge.getValue("autofill:b.example"));

        // Setting 2 saves nothing and opens no dialog, even after idling.
        SPUtils.put("save_password", 2);
        bridge.confirmSavePassword("autofill:c.example", "cy");
        Browser.idle();
        assertEquals("", bridge.getValue("autofill:c.example"));
        assertNull(browser.dialog());
    }

    @Test
    public void savedPasswordIsGivenOnlyToItsSite() {
        SPUtils.put("save_password", 1);
        JsBridge bridge = (JsBridge) shadowOf(view).getJavascriptInterface("phoenix");
        bridge.confirmSavePassword("autofill:a.example", "ann");
        // a link takes the view to another site, whose script asks for a.example's entry
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://b.example/", null);
        assertEquals("", bridge.getValue("autofill:a.example"));
        // Back on PAGE the same key yields "ann", so the refusal depends on the page that started
        // last.
        shadowOf(view).getWebViewClient().onPageStarted(view, PAGE, null);
        assertEquals("ann", bridge.getValue("autofill:a.example"));
    }

    @Test
    public void videoFillsTheScreenUntilItLeavesFullScreen() {
        View video = new View(browser.activity);
        View root = browser.activity.findViewById(R.id.n5);
        VideoCallback callback = new VideoCallback();
        shadowOf(view).getWebChromeClient().onShowCustomView(video, callback);
        // The video sits one container below root, so the check goes through its parent to the
        // grandparent.
        assertSame(root, video.getParent().getParent());
        assertEquals(View.GONE, browser.page().getVisibility());
        // Masking with FLAG_FULLSCREEN isolates that bit from the window's other flags.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags() & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        shadowOf(view).getWebChromeClient().onHideCustomView();
        // Leaving full screen takes the container off root while the video stays inside it, so the
        // grandparent becomes null.
        assertNull(video.getParent().getParent());
        assertEquals(View.VISIBLE, browser.page().getVisibility());
        assertEquals(0, flags() & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(1, callback.hidden);
    }

    /** The engine's callback; public, as Android lets the controller's reflective call reach any public method. */
    public static class VideoCallback implements WebChromeClient.CustomViewCallback {
        /**
         * How many times the engine was told the custom view was hidden.
         */
        int hidden;

        @Override
        public void onCustomViewHidden() {
            hidden++;
        }
    }

    /**
     * Read fresh on each call, so the flags before and after full screen can differ.
     */
    private int flags() {
        return browser.activity.getWindow().getAttributes().flags;
    }

    /**
     * Idling after the click lets whatever the click posts run before the next assertion.
     */
    private void confirm() {
        browser.dialog().findViewById(R.id.rq).performClick();
        Browser.idle();
    }

    /**
     * Each call builds a new handler, one per error, and each only records which way it was
     * answered.
     */
    private SslErrorHandler sslHandler() {
        return new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        };
    }
}
