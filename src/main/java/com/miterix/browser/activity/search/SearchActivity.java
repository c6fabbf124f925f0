/*
 * Runs the search input screen: an edit field whose text sets the icon beside it, the clear
 * button's visibility and which fragment fills the content area, plus a search engine picker. Each
 * text change goes through afterTextChanged into updateSearchIcon and switchFragment, which
 * switches between a new recent-items fragment for empty text and one reused suggestion fragment,
 * tracked by fragmentState. A submission from the search icon or the IME Go/Done action goes
 * through onSearchClick to search, which posts the resolved URL as a page load event and closes
 * the screen after a short delay. A keyboard height listener keeps the input helper view above the
 * keyboard.
 */
package com.miterix.browser.activity.search;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.SearchEngineUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.SearchEnginePopupWindow;
import com.miterix.browser.view.input.InputHelperView;
import com.belbefen.utils.ScreenUtils;
import com.belbefen.utils.SPUtils;

public class SearchActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener {
    /**
     * Intent extra with text to prefill; startInput(Activity, String) sets it and initView reads
     * it into inputUrl.
     */
    public static final String INPUT_URL = "input_url";
    @Bind(R.id.i5)
    ImageView iv_search_engine;
    @Bind(R.id.mw)
    RelativeLayout rl_search_engine;
    @Bind(R.id.ho)
    ImageView iv_input_search;
    @Bind(R.id.ft)
    View input_content_view;
    @Bind(R.id.d9)
    AppCompatEditText et_search;
    @Bind(R.id.g5)
    InputHelperView input_helper_view;
    @Bind(R.id.hk)
    View iv_input_clear;
    /**
     * -1 before the first text change, 0 while the recent fragment is shown and 1 while the
     * suggestion fragment is shown; switchFragment uses it to skip replacing a fragment that is
     * already in place.
     */
    private int fragmentState = -1;
    private GestureDetector gestureDetector = null;
    private InputSuggestionFragment suggestionFragment = null;
    /**
     * getStringExtra returns null when the extra is absent, which TextUtils.isEmpty treats as
     * empty; after a search, empty leads to finish() and non-empty to onBackPressed().
     */
    String inputUrl = "";

    @Override
    protected int getStatusBarColor() {
        return android.support.design.util.AppUtils.INSTANCE.getBackgroundColor();
    }

    @Override
    public int getLayoutId() {
        return R.layout.an;
    }


    @Override
    public void initView(View root) {
        // The detector is fed every touch from dispatchTouchEvent.
        gestureDetector = new GestureDetector(this, new GestureListener(this));

        inputUrl = getIntent().getStringExtra(INPUT_URL);

        input_helper_view.setEditTextTag(et_search);
        et_search.addTextChangedListener(this);
        et_search.setOnEditorActionListener(this);

        KeyboardUtils.addKeyboardListener(this, new KeyboardUtils.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                // A height that is not greater than this dimension counts as the keyboard being
                // hidden, and only the helper view is hidden.
                if (height > android.support.design.util.AppUtils.INSTANCE.getDimension(R.dimen.fy)) {
                    if (input_helper_view != null) {
                        // In landscape the helper view stays hidden while the keyboard is up, but
                        // its bottom margin is still updated below.
                        if (!android.support.design.util.AppUtils.INSTANCE.isLandscape(SearchActivity.this)) {
                            input_helper_view.setVisibility(View.VISIBLE);
                            ObjectAnimator.ofFloat(input_helper_view, "alpha", 0.0f, 1.0f).setDuration(250).start();
                        } else {
                            input_helper_view.setVisibility(View.GONE);
                        }
                    }

                    // Detect a visible navigation bar by looking for its background view in the decor view
                    boolean isNavigationBarShow = false;
                    try {
                        final Activity currentActivity = SearchActivity.this;
                        View decorView = currentActivity.getWindow().getDecorView();
                        if (decorView != null) {
                            // Any exception here, such as a failed cast or an id with no resource
                            // entry name, is caught and leaves the bar treated as absent.
                            for (int i = 0; i < ((ViewGroup) decorView).getChildCount(); i++) {
                                ((ViewGroup) decorView).getChildAt(i).getContext().getPackageName();
                                int resourceId = ((ViewGroup) decorView).getChildAt(i).getId();
                                if (resourceId != View.NO_ID
                                        && "navigationBarBackground".equals(currentActivity.getResources().getResourceEntryName(resourceId))) {
                                    isNavigationBarShow = true;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The bottom margin is the reported height minus the navigation bar height
                    // when that bar was found, and minus the status bar height outside full
                    // screen; for example 900 reported, a 126 bar and 72 for the status bar give
                    // 702.
                    if (isNavigationBarShow) {
                        Resources resources = android.support.design.util.AppUtils.INSTANCE.getResources();
                        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                        height -= resources.getDimensionPixelSize(resourceId);
                    }

                    if (!SettingsHelper.isFullScreen())
                        height -= ScreenUtils.getStatusBarHeight();

                    // The cast requires the helper view to sit in a RelativeLayout; aligning it to
                    // the parent's bottom with this margin places it that far above the bottom
                    // edge.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) input_helper_view.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.bottomMargin = height;
                    input_helper_view.requestLayout();
                } else {
                    if (input_helper_view != null) {
                        input_helper_view.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The watcher is already attached, so this setText runs afterTextChanged and sets the icon
        // and fragment; selectAll lets the first keystroke replace the prefilled text.
        et_search.setText(inputUrl);
        if (!TextUtils.isEmpty(inputUrl)) et_search.selectAll();

        //搜索引擎
        ImageUtils.loadBytes(iv_search_engine, SearchEngineUtils.getCurrentEngineIcon());
    }

    @OnClick({R.id.ho, R.id.hk, R.id.mw})
    public void onClickView(View view) {
        // The search icon closes the screen on empty text and searches otherwise; the clear button
        // empties the field, which through afterTextChanged brings back the recent fragment; the
        // engine row opens the picker and hides the keyboard.
        switch (view.getId()) {
            case R.id.ho:
                // trim makes whitespace-only text count as empty, in line with the close icon that
                // updateSearchIcon shows for empty trimmed text.
                if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
                    finish();
                    return;
                }
                onSearchClick();
                break;
            case R.id.hk:
                et_search.setText("");
                break;
            case R.id.mw:
                new SearchEnginePopupWindow(this).show(rl_search_engine);
                KeyboardUtils.hideSoftInput(et_search);
                break;
        }
    }

    public void onSearchClick() {
        if (TextUtils.isEmpty(et_search.getText().toString().trim())) {
            XToast.showToast(R.string.input_cannot_null);
            return;
        }

        // The untrimmed text is searched; trimming is used only for the emptiness check.
        search(et_search.getText().toString());

        // Counts submissions in preferences under quick_search_input_count, starting from 0 when
        // unset; a stored negative value is left unchanged.
        int count = SPUtils.getInt("quick_search_input_count", Integer.valueOf(0));

        if (count >= 0) {
            count++;
            SPUtils.put("quick_search_input_count", count);
        }
    }

    /**
     * Cursor goes to the end; the change also runs afterTextChanged like typed input.
     */
    public void setEditText(String text) {
        if (et_search != null) {
            et_search.setText(text);
            if (!TextUtils.isEmpty(text)) et_search.setSelection(text.length());
        }
    }


    @Override
    public void afterTextChanged(Editable s) {
        // Any exception from the icon or fragment update is dropped, leaving the previous state on
        // screen.
        try {
            String url = s.toString().trim();
            updateSearchIcon(url);
            switchFragment(url);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each touch first, but the event still goes through normal dispatch and
        // that result is returned.
        if (gestureDetector != null && ev != null) {
            gestureDetector.onTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Three states from the trimmed text: empty shows the close icon and hides the clear button,
     * text UrlUtils treats as a keyword shows the search icon, and other text shows the visited
     * icon, turned 180 degrees under an RTL default locale. Rotation is reset to 0 first so a 180
     * from earlier does not carry over to another icon.
     */
    private void updateSearchIcon(String url) {
        boolean showInputClear = false;

        iv_input_search.setRotation(0);
        if (!TextUtils.isEmpty(url)) {
            if (!UrlUtils.isKeyword(url)) {
                if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()) {
                    iv_input_search.setRotation(180);
                } else {
                    iv_input_search.setRotation(0);
                }
                iv_input_search.setImageResource(R.drawable.ic_visited);
            } else {
                iv_input_search.setImageResource(R.drawable.ic_search);
            }

            showInputClear = true;
        } else {
            iv_input_search.setImageResource(R.drawable.ic_close);
        }

        iv_input_clear.setVisibility(showInputClear ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (et_search != null) KeyboardUtils.hideSoftInput(et_search);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (et_search != null) {
            // The keyboard is requested 250 ms after resume; the null check is repeated inside
            // because unbind can null the field before the delay ends.
            et_search.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (et_search != null) KeyboardUtils.showSoftInput(et_search);
                }
            }, 250);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected void onDestroy() {
        if (et_search != null) et_search.removeTextChangedListener(this);

        super.onDestroy();
    }

    /**
     * For example, typing "a" into empty text moves the state from 0 to 1, creates and attaches
     * the suggestion fragment and gives it "a"; typing "ab" only updates the keyword; clearing the
     * text moves back to 0 with a new recent fragment each time.
     */
    private void switchFragment(String keyWork) {
        if (TextUtils.isEmpty(keyWork)) {
            if (fragmentState != 0) {
                fragmentState = 0;
                InputRecentFragment fragment = new InputRecentFragment();
                fragment.setOnInputRecentItemClickListener(new RecentItemClickHandler(this));
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.ft, fragment);
                // commitAllowingStateLoss lets the swap go through even after the activity's state
                // has been saved.
                transaction.commitAllowingStateLoss();
            }
        } else {
            if (fragmentState == 1) {
                // Keeps setSearchKeyWork from running on a null fragment.
                if (suggestionFragment == null) return;
            } else {
                fragmentState = 1;
                if (suggestionFragment == null) {
                    suggestionFragment = new InputSuggestionFragment();
                    suggestionFragment.setSearchInputListener(new SearchSuggestionListener(this));
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.ft, suggestionFragment);
                transaction.commitAllowingStateLoss();
            }

            // Runs on every non-empty text change, whether or not the fragment was just attached.
            suggestionFragment.setSearchKeyWork(keyWork);
        }
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        switch (eventInfo.getId()) {
            case EventConstants.EVT_FUNCTION_SET_SEARCHER_ENGINE: //搜索引擎
                ImageUtils.loadBytes(iv_search_engine, SearchEngineUtils.getCurrentEngineIcon());
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Go and Done both submit and consume the action; any other action returns false so
        // default handling applies.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                onSearchClick();
                return true;
            case EditorInfo.IME_ACTION_DONE:
                onSearchClick();
                return true;
        }
        return false;
    }

    public void search(String str) {
        // The SearchTask runs in the background only outside incognito; the analytics events are
        // logged in either mode.
        if (!SettingsHelper.isIncognito())
            BrowserApp.runInBackground(new SearchTask(this, str));

        AnalyticsUtil.logEvent("input_search_keyword", "input_search_keyword", str);
        AnalyticsUtil.logEvent("search_engine", SearchEngineUtils.getCurrentEngineName());

        // Keywords are URI-encoded into the engine's format string, so "cat videos" fills it as
        // "cat%20videos"; other text that is not a valid URL goes to URLUtil.guessUrl, which adds
        // a scheme to text like example.com.
        if (UrlUtils.isKeyword(str)) {
            str = String.format(SearchEngineUtils.getCurrentEngineUrl(), Uri.encode(str));
        } else if (!URLUtil.isValidUrl(str)) {
            str = URLUtil.guessUrl(str);
        }

        // The page is not loaded here; the final URL is posted as an EVT_PAGE_LOAD_URL event.
        EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, str);

        KeyboardUtils.hideSoftInput(et_search);

        // Closing waits 100 ms after hiding the keyboard. It only happens while isActivityAlive holds:
        // finish() if opened without text, otherwise onBackPressed().
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (android.support.design.util.AppUtils.INSTANCE.isActivityAlive(SearchActivity.this)) {
                    if (TextUtils.isEmpty(inputUrl)) {
                        finish();
                    } else {
                        onBackPressed();
                    }
                }
            }
        }, 100);
    }

    /**
     * Does nothing when CommonUtils.canClick refuses; with no prefill, a later search ends with
     * finish().
     */
    public static void startInput(Activity activity) {
        if (!CommonUtils.canClick()) return;

        activity.startActivity(new Intent(activity, SearchActivity.class));
        activity.overridePendingTransition(0, android.R.anim.fade_out);
    }

    /**
     * No click guard and no animation; the prefill makes a later search end with onBackPressed().
     */
    public static void startInput(Activity activity, String url) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(INPUT_URL, url);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        // Every finish, including the one after a search, runs with no transition animation.
        super.finish();

        overridePendingTransition(0, 0);
    }

}
