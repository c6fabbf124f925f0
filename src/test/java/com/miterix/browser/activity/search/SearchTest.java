/*
 * Robolectric tests that drive the search screen end to end and check what it loads and stores.
 * setUp registers a Loads subscriber on the default EventBus and empties the stored recent inputs,
 * and every built activity controller is kept so tearDown can take it through pause, stop and
 * destroy. Tests open SearchActivity through open(), feed text with type() or submit(), then check
 * the captured load events, the tab WebView's last URL or the recent-input store. Saving inputs
 * and fetching suggestions happen on real threads, and one test uses a local HttpServer, so
 * waitFor polls with a five-second limit while running the main looper. SPUtils preferences set
 * before opening steer the behaviour: the engine index, incognito, the suggestion URL and the
 * fast-link time.
 */
package com.miterix.browser.activity.search;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.BrowserActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.bean.InputRecentItem;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.db.BrowsingHistoryManager;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.webcore.MixedWebView;
import com.belbefen.utils.SPUtils;
import com.sun.net.httpserver.HttpServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The address bar and search screen: typed URLs and words, suggestions, recent inputs, the copied-URL
 * offer, the input helper keys and the search engine picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** Collects the addresses posted as event 4003 (load a URL), as WebFragment receives them. */
    public static class Loads {
        /**
         * Addresses are kept in posting order, and tests compare the whole list, so an extra or a
         * missing load fails the assertion.
         */
        final List<String> urls = new ArrayList<>();

        /**
         * The greenrobot EventBus dispatches to a public method named onEvent by convention;
         * events with any other id are ignored.
         */
        public void onEvent(EventInfo info) {
            if (info.getId() == 4003) {
                urls.add(info.getMsg());
            }
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh subscriber,
     * registered in setUp and unregistered in tearDown.
     */
    private final Loads loads = new Loads();
    /**
     * Holds every controller that open() or a test has built, so tearDown can end each activity's
     * lifecycle.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        EventBus.getDefault().register(loads);
        // Empties the stored recent inputs so the exact-list checks made through recentInputs()
        // start from nothing.
        BrowsingHistoryManager.getInstance().clearAll();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(loads);
        for (ActivityController<? extends Activity> controller : started) {
            // Follows the lifecycle order; destroy is reached only after pause and stop.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void urlTypedInTheHomeBoxLoadsInTheCurrentTabAndWordsFromTheAddressBarGoToTheEngine() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the first lookup.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        started.add(controller);
        BrowserActivity browser = controller.get();
        idle();
        // The tab's MixedWebView is kept because lastLoaded reads the URL it was last asked to
        // load.
        MixedWebView tab = TabManager.getInstance(browser).getCurrentTab().webView;
        // the tab's home page finished: what its WebViewClient reports
        tab.onUpdateVisitedHistory("file:///android_asset/home.html");

        browser.findViewById(R.id.tv_home_input).performClick();
        // Robolectric records the started intent but does not launch it, so the search screen is
        // built by hand from that intent.
        SearchActivity search = open(shadowOf(browser).getNextStartedActivity());
        submit(search, "example.com");
        assertEquals("http://example.com/", lastLoaded(tab));
        assertTrue(search.isFinishing());
        // The recent input is saved off the main thread, so the test polls instead of asserting at
        // once.
        waitFor(() -> recentInputs().equals(Collections.singletonList("example.com")));
        // the engine reports the page complete
        tab.onProgressChanged(100);
        // Advancing the clock two seconds lets delayed posted work run before the second entry
        // point is used.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        browser.findViewById(R.id.v4).performClick();
        search = open(shadowOf(browser).getNextStartedActivity());
        // The box is expected to hold the current address without the trailing slash that was
        // loaded.
        assertEquals("http://example.com", this.<EditText>view(search, R.id.d9).getText().toString());
        submit(search, "weather");
        assertEquals("https://www.google.com/search?q=weather", lastLoaded(tab));
        assertTrue(search.isFinishing());
        // Recent inputs are listed newest first, so "weather" comes before "example.com".
        waitFor(() -> recentInputs().equals(Arrays.asList("weather", "example.com")));
    }

    @Test
    public void enginePickerChangesTheNextSearch() {
        SearchActivity search = open(searchIntent());
        search.findViewById(R.id.mw).performClick();
        idle();
        // Robolectric's shadow application hands back the popup window shown most recently.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup engines = picker.getContentView().findViewById(R.id.kg);
        assertEquals("Bing", ((TextView) engines.getChildAt(1).findViewById(R.id.sv)).getText().toString());
        engines.getChildAt(1).performClick();
        // Picking the second row stores engine index 1 under "search_engines", which the next
        // search reads.
        assertEquals(1, SPUtils.getInt("search_engines", 0));
        assertFalse(picker.isShowing());

        submit(search, "cats");
        // A single expected load also shows that choosing an engine loads nothing by itself.
        assertEquals(Collections.singletonList("https://www.bing.com/search?q=cats"), loads.urls);
    }

    @Test
    public void wordsWithAnAmpersandReachTheEngineWhole() {
        submit(open(searchIntent()), "tom & jerry");
        // Spaces become %20 and the ampersand becomes %26, so "jerry" cannot be split off as a
        // second query parameter.
        assertEquals(Collections.singletonList("https://www.google.com/search?q=tom%20%26%20jerry"), loads.urls);
    }

    @Test
    public void incognitoSearchIsNotKept() throws Exception {
        // The flag is set before the screen opens so the search is made in incognito mode.
        SPUtils.put("settings_incognito", true);
        submit(open(searchIntent()), "example.com");
        assertEquals(Collections.singletonList("http://example.com/"), loads.urls);
        // An absence cannot be polled for, so a fixed pause gives any background save time to
        // happen before the store is checked.
        Thread.sleep(300);
        assertTrue(recentInputs().isEmpty());
    }

    @Test
    public void blankInputSearchesNothingAndTheCloseIconLeaves() {
        SearchActivity search = open(searchIntent());
        // Text made only of spaces counts as blank: nothing loads and the screen stays open.
        submit(search, "   ");
        assertTrue(loads.urls.isEmpty());
        assertFalse(search.isFinishing());
        search.findViewById(R.id.ho).performClick();
        idle();
        assertTrue(loads.urls.isEmpty());
        assertTrue(search.isFinishing());
    }

    @Test
    public void suggestionsComeFromHistoryFastLinksAndTheEngineService() throws Exception {
        // A copy-on-write list because the server's handler thread adds queries while the test
        // thread reads them.
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = startSuggestionServer(asked);
        try {
            // the first search was made long enough ago for fast links to be offered
            SPUtils.put("search_fastlink_time", System.currentTimeMillis() - 10000);
            HistoryItem visit = new HistoryItem();
            visit.setTitle("Wiki");
            visit.setUrl("https://en.wikipedia.org/wiki/Main_Page");
            visit.setUserName(AppConstants.userName);
            visit.setCreateAt(System.currentTimeMillis());
            HistoryDatabase.getInstance().addHistory(visit);

            SearchActivity search = open(searchIntent());
            EditText input = type(search, "wiki");
            RecyclerView list = view(search, R.id.nc);
            // Expected order: the fast link, then the history title, then the service's two
            // completions for "wiki".
            List<String> expected = Arrays.asList("wikipedia.org", "Wiki", "wikipedia", "wikihow");
            // Fast-link, history and completion rows use different layouts, so two ids are tried
            // for each row.
            waitFor(() -> texts(list, R.id.sr, R.id.t2).equals(expected));
            // Typing goes key by key, so other partial queries may also have been asked; only the
            // full word is required.
            assertTrue(asked.contains("q=wiki"));

            // The third row is the first completion; tapping it searches the engine for that text.
            list.getChildAt(2).performClick();
            assertEquals(Collections.singletonList("https://www.google.com/search?q=wikipedia"), loads.urls);
            // the arrow of the history row puts its address into the box for editing
            list.getChildAt(1).findViewById(R.id.ij).performClick();
            assertEquals("https://en.wikipedia.org/wiki/Main_Page", input.getText().toString());
            // The cursor is expected at the end of the pasted address, ready for editing.
            assertEquals(input.length(), input.getSelectionStart());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void suggestionsForSeveralWordsAskTheServiceForAllTheWords() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer server = startSuggestionServer(asked);
        try {
            SearchActivity search = open(searchIntent());
            type(search, "red car");
            RecyclerView list = view(search, R.id.nc);
            waitFor(() -> texts(list, R.id.sr, R.id.t2).equals(Arrays.asList("red carpedia", "red carhow")));
            // URI.getQuery() returns the query decoded, so the space sent over the wire appears
            // here as a plain space.
            assertTrue(asked.contains("q=red car"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void recentInputsAreListedSearchedAgainAndDeleted() {
        // Added oldest first, so the list is expected to show "second" above "first".
        BrowsingHistoryManager.getInstance().add("first");
        BrowsingHistoryManager.getInstance().add("second");
        SearchActivity search = open(searchIntent());
        RecyclerView list = view(search, R.id.nb);
        // The recent list fills from a background load, so the row count is polled.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("second", "first"), texts(list, R.id.sq));

        // The second row holds "first", and tapping it searches the engine for that text again.
        list.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("https://www.google.com/search?q=first"), loads.urls);

        // a long press on "second" opens the menu at the finger; its first item deletes
        long now = SystemClock.uptimeMillis();
        // A down event at (10, 10) goes to the activity before the long press, so a touch position
        // is recorded when the menu opens.
        search.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.getChildAt(0).performLongClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Position 0 is the menu's first item, the delete entry.
        menu.performItemClick(null, 0, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList("first"), recentInputs());

        ViewGroup screen = (ViewGroup) list.getParent();
        // The clear control is found by tag, and the final assertion checks that the tag is gone
        // once the list is empty.
        screen.findViewWithTag("input_recent_clear").performClick();
        idle();
        // The clearing happens only after the dialog's confirm view is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.rq).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(recentInputs().isEmpty());
        assertNull(screen.findViewWithTag("input_recent_clear"));
    }

    @Test
    public void copiedUrlIsOfferedOnceAndPastedIntoTheBox() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set before the screen opens, because the offer is read when the screen is
        // created.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", "https://example.org/page"));
        SearchActivity search = open(searchIntent());
        assertEquals("https://example.org/page", this.<TextView>view(search, R.id.s9).getText().toString());
        // The offered clip is remembered under RECENT_CLIP_STRING, which is why a second opening
        // shows no offer for the same text.
        assertEquals("https://example.org/page", SPUtils.getString(InputRecentFragment.RECENT_CLIP_STRING, ""));

        search.findViewById(R.id.hl).performClick();
        EditText input = view(search, R.id.d9);
        assertEquals("https://example.org/page", input.getText().toString());
        assertEquals(input.length(), input.getSelectionStart());

        // A second screen opened with the clipboard unchanged no longer has the offer view.
        assertNull(open(searchIntent()).findViewById(R.id.s9));
    }

    @Test
    public void helperKeysInsertAtTheCursorAndArrowsMoveIt() {
        SearchActivity search = open(searchIntent());
        EditText input = view(search, R.id.d9);
        View arrows = search.findViewById(R.id.fv);
        // The arrow keys stay hidden while the box is empty and appear once it holds text.
        assertEquals(View.GONE, arrows.getVisibility());
        input.setText("ab");
        input.setSelection(1);
        assertEquals(View.VISIBLE, arrows.getVisibility());

        search.findViewById(R.id.fx).performClick();
        // ".com" goes in at cursor 1: "a" + ".com" + "b" gives "a.comb", and the cursor lands
        // after it at 1 + 4 = 5.
        assertEquals("a.comb", input.getText().toString());
        assertEquals(5, input.getSelectionStart());
        search.findViewById(R.id.im).performClick();
        search.findViewById(R.id.im).performClick();
        // From 5 the first right move reaches 6, the end of the six-character text; the second
        // stays there.
        assertEquals(6, input.getSelectionStart());
        input.setSelection(0);
        search.findViewById(R.id.il).performClick();
        // A left move at position 0 stays at 0 instead of going negative.
        assertEquals(0, input.getSelectionStart());
        search.findViewById(R.id.im).performClick();
        assertEquals(1, input.getSelectionStart());
    }

    private static Intent searchIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
    }

    /**
     * Each opened screen is recorded in started so tearDown destroys it, and posted work is run
     * before the screen is returned.
     */
    private SearchActivity open(Intent intent) {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /**
     * A suggestion service on this machine, set as the engine's: it keeps each query it reads and
     * answers the words with two completions.
     */
    private static HttpServer startSuggestionServer(List<String> asked) throws Exception {
        // Port 0 lets the system choose a free port, bound to loopback only; the real port is read
        // back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/complete", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            asked.add(query);
            // Strips the leading "q=" from the decoded query; for "q=wiki" the reply is
            // ["wiki",["wikipedia","wikihow"]].
            String words = query.substring("q=".length());
            byte[] body = ("[\"" + words + "\",[\"" + words + "pedia\",\"" + words + "how\"]]").getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // %s in the stored URL is where the typed words go; it must be stored before the screen
        // opens.
        SPUtils.put("search_suggestion_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/complete?q=%s");
        return server;
    }

    /** Types the text key by key: the first key only brings the suggestion list up. */
    private static EditText type(SearchActivity search, String text) {
        EditText input = search.findViewById(R.id.d9);
        for (char key : text.toCharArray()) {
            // Appending one character at a time, with the looper run after each, makes text
            // listeners fire once per key, as real typing does.
            input.append(String.valueOf(key));
            idle();
        }
        return input;
    }

    /** Types the text and presses the keyboard's Go key, then lets the posted work run. */
    private static void submit(SearchActivity search, String text) {
        EditText input = search.findViewById(R.id.d9);
        input.setText(text);
        // Calls the editor action with the Go id directly, as the keyboard's Go key would.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
    }

    private static List<String> recentInputs() {
        List<String> texts = new ArrayList<>();
        // The store's order is kept, and tests expect the newest input first.
        for (InputRecentItem item : BrowsingHistoryManager.getInstance().queryAll()) {
            texts.add(item.getContent());
        }
        return texts;
    }

    /** The address the tab's shown WebView was last asked to load. */
    private static String lastLoaded(MixedWebView tab) {
        // The shown page is taken to be the last child of the MixedWebView; its Robolectric shadow
        // records the last URL loaded.
        return shadowOf((WebView) tab.getChildAt(tab.getChildCount() - 1)).getLastLoadedUrl();
    }

    /** The text of each row of the list, from the first of the ids the row holds. */
    private static List<String> texts(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        // Only rows currently laid out as children are read, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null) {
                    texts.add(text.getText().toString());
                    // The break keeps one text per row even when a row holds more than one of the
                    // ids.
                    break;
                }
            }
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Activity activity, int id) {
        // The cast is unchecked, so a wrong type fails with ClassCastException where the caller
        // assigns the result.
        return (T) activity.findViewById(id);
    }

    private static void idle() {
        // Moves the paused main looper's clock forward one second, running posted tasks and any
        // delayed ones that fall due.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Background work is real threads: polls, letting the main looper run between polls. */
    private static void waitFor(Callable<Boolean> condition) {
        // Five seconds is the limit before a wait fails.
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(20);
                // The main looper runs between polls so callbacks posted by background threads can
                // change the state the condition reads.
                ShadowLooper.idleMainLooper();
            }
        } catch (Exception e) {
            // Checked exceptions thrown by the condition are wrapped so the test fails without
            // declaring them.
            throw new AssertionError(e);
        }
    }
}
