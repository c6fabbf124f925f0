/*
 * Runs the browser's bottom navigation bar (back, forward, tab count, menu, home) for whichever
 * web tab TabManager reports as current. Events from the app's event bus arrive in onEvent and
 * refresh the tab count, the enabled state of each button from the current WebView's URL and
 * history, and the bar's visibility. Visibility state is shared with other components through
 * static flags in AppConstants: bottomBarShown is written here, while bottomBarShowable,
 * bottomBarEnabled and isHomeLoading are only read. Button clicks mostly post bus events instead
 * of driving the WebView directly. In full-screen mode the bar slides off with a translate
 * animation and only then is set GONE.
 */
package com.miterix.browser.activity.bottombar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.design.util.AppUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.config.RemoteConfig;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.dialog.MenuPopupDialog;
import com.miterix.browser.webcore.MixedWebView;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.SPUtils;

public class BottomBarFragment extends BaseFragment {

    @Bind(R.id.di)
    ViewGroup fy_bottom_bar;

    @Bind(R.id.l2)
    ViewGroup menubar_back;

    @Bind(R.id.l3)
    ViewGroup menubar_forward;

    @Bind(R.id.l6)
    ViewGroup menubar_tab;

    @Bind(R.id.l5)
    ViewGroup menubar_menu;

    @Bind(R.id.l4)
    ViewGroup menubar_home;

    @Bind(R.id.hr)
    ImageView iv_menubar_back;

    @Bind(R.id.hs)
    ImageView iv_menubar_forward;

    @Bind(R.id.gu)
    ImageView iv_bottom_bar_tab;

    @Bind(R.id.rc)
    TextView tv_bottom_bar_tab;

    @Bind(R.id.hu)
    ImageView iv_menubar_menu;

    @Bind(R.id.ht)
    ImageView iv_menubar_home;

    @Bind(R.id.ts)
    View v_bottom_bar_menu_red_point;

    @Bind(R.id.ut)
    View view_menubar_line;

    /**
     * Timestamp in milliseconds for the 100 ms click throttle; it is written only in the
     * tab-button branch, so the back and forward checks compare against the most recent tab click.
     */
    private long lastClickTime = 0;


    @Override
    public int getResID() {
        return R.layout.bw;
    }

    @Override
    public void initView(View view) {
        setAlwaysShow(true);
        // Tab count is shown as plain decimal text, so with 3 open tabs the label reads 3.
        tv_bottom_bar_tab.setText(String.valueOf(TabManager.getInstance(getContext()).getTabCount()));
        updateNavButtons();
        applyTheme();
    }

    @Override
    public void onNightMode() {
        // Colors are resolved each time applyTheme runs, so a night-mode switch needs this call to
        // repaint the bar.
        applyTheme();
        updateNavButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The download flag can change while the fragment is paused, so the red point is re-read
        // from the stored preference on every resume.
        updateDownloadRedPoint();
    }

    /**
     * Back is disabled only when the page is the bundled home asset and has no history, forward
     * follows canGoForward, and home is disabled while on the home asset. For example, on
     * home.html with canGoBack true, back stays enabled and home is disabled. Any exception is
     * logged and leaves the remaining states unchanged.
     */
    private void updateNavButtons() {
        try {
            WebTab tab = TabManager.getInstance(getActivity()).getCurrentTab();
            // Without a current tab or WebView nothing is updated, so the buttons keep whatever
            // state they had.
            if (tab == null) return;
            MixedWebView webView = tab.webView;
            if (webView == null) return;

            if ("file:///android_asset/home.html".equals(webView.getUrl()) && !webView.canGoBack()) {
                AppUtils.INSTANCE.setEnabledRecursively(menubar_back, false);
            } else {
                AppUtils.INSTANCE.setEnabledRecursively(menubar_back, true);
            }
            if (webView.canGoForward()) {
                AppUtils.INSTANCE.setEnabledRecursively(menubar_forward, true);
            } else {
                AppUtils.INSTANCE.setEnabledRecursively(menubar_forward, false);
            }
            if ("file:///android_asset/home.html".equals(webView.getUrl())) {
                AppUtils.INSTANCE.setEnabledRecursively(menubar_home, false);
            } else {
                AppUtils.INSTANCE.setEnabledRecursively(menubar_home, true);
            }
            // While the home page is loading, this path can only hide the bar. bottomBarShown is
            // set true by showBar and false by hideBar, so hideBar runs here only if showBar ran
            // last.
            if (AppConstants.isHomeLoading && "file:///android_asset/home.html".equals(webView.getUrl())) {
                if (AppConstants.bottomBarShown) {
                    hideBar();
                }
            } else if (webView.isShowingErrorPage()
                    || "file:///android_asset/home.html".equals(webView.getUrl())
                    || (!SettingsHelper.isFullScreen() && !RemoteConfig.getInstance().isFullscreenDomain(webView.getUrl()))) {// full screen dis-allowed.
                // Reached for an error page, for the home asset when it is not loading, or when
                // neither the user's full-screen setting nor the remote full-screen domain list
                // applies to this URL; the flag check keeps an already shown bar from being shown
                // again.
                if (!AppConstants.bottomBarShown) {
                    showBar(true);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @OnClick({R.id.l2, R.id.l3, R.id.l6, R.id.l4, R.id.l5, })
    public void onClick(View view) {
        // When bottomBarEnabled is false, every button click is dropped before any event is
        // posted. The hide-find-page event is posted even if no tab exists.
        if (!AppConstants.bottomBarEnabled) return;
        if (AppConstants.closeMenuOnClick) {
            EventUtils.post(EventConstants.EVT_PAGE_CLOSE_DOWNLOAD_VIDEO);
        }
        EventUtils.post(EventConstants.EVT_TOOLBOX_HIDE_FIND_PAGE);
        WebTab tab = TabManager.getInstance(getActivity()).getCurrentTab();
        if (tab == null) {
            return;
        }
        MixedWebView webView = tab.webView;
        if (webView == null) return;
        switch (view.getId()) {
            case 4026:
                slideInBar();
                break;
            case 5019:
                if (!AppConstants.bottomBarShowable) return;
                if (!SettingsHelper.isFullScreen()) {
                    showBar(true);
                } else {
                    hideBar();
                }
                break;
            case R.id.l2:
                // A click within 100 ms of lastClickTime is discarded without posting the
                // navigation event or logging analytics.
                if (System.currentTimeMillis() - lastClickTime < 100) return;
                EventUtils.post(EventConstants.EVT_PAGE_GO_BACK);
                AnalyticsUtil.logEvent("menubar_back");
                break;
            case R.id.l3:
                if (System.currentTimeMillis() - lastClickTime < 100) return;
                EventUtils.post(EventConstants.EVT_PAGE_GO_FORWARD);
                AnalyticsUtil.logEvent("menubar_forward");
                break;
            case R.id.l4:
                int id;
                // The event posted depends on whether the current page is already the home asset.
                if ("file:///android_asset/home.html".equals(webView.getUrl())) {
                    id = 5030;
                } else {
                    id = 5001;
                }
                EventUtils.post(id);
                AnalyticsUtil.logEvent("menubar_home");
                break;
            case R.id.l5:
                // A new dialog instance is created and shown under the same tag on every menu
                // click.
                new MenuPopupDialog().show(getFragmentManager(), "MenuPopupDialog");
                AnalyticsUtil.logEvent("menu_main");
                break;
            case R.id.l6:
                if (System.currentTimeMillis() - lastClickTime < 100) return;
                lastClickTime = System.currentTimeMillis();
                EventUtils.post(EventConstants.EVT_FUNCTION_GO_TAB);
                AnalyticsUtil.logEvent("menubar_tab");
                break;
            default:
                break;
        }
    }

    /**
     * The tab and WebView checks come before the switch, so without a current page none of these
     * events is handled, including the incognito and download-notice ones.
     */
    @Override
    public void onEvent(EventInfo eventInfo) {
        WebTab tab = TabManager.getInstance(getContext()).getCurrentTab();
        if (tab == null) return;
        if (tab.webView == null) return;
        switch (eventInfo.getId()) {
            case EventConstants.EVT_PAGE_DESK_SWITCH:
                tv_bottom_bar_tab.setText(String.valueOf(TabManager.getInstance(getContext()).getTabCount()));
                showBar(false);
                updateNavButtons();
                updateNavButtons();
                break;
            case EventConstants.EVT_PAGE_INIT_FINISH:
                // The bar is hidden only when full screen is on and bottomBarShowable allows it;
                // in every other case it is shown.
                if (SettingsHelper.isFullScreen() && AppConstants.bottomBarShowable) {
                    hideBar();
                } else {
                    showBar(false);
                }
                tv_bottom_bar_tab.setText(String.valueOf(TabManager.getInstance(getContext()).getTabCount()));
                updateNavButtons();
                break;
            case EventConstants.EVT_PAGE_SCROLL_DOWN:
            case EventConstants.EVT_PAGE_SCROLL_UP:
            case EventConstants.EVT_FUNCTION_FULL_SCREEN:
                // Scroll and full-screen events can only slide the bar out, never back in, and
                // only when it is visible, full screen is on, and the tab is not its home page.
                if (!isBarVisible()) return;
                if (SettingsHelper.isFullScreen()) {
                    if (!tab.isHomePage()) {
                        slideOutBar();
                    }
                }
                break;
            case EventConstants.EVT_MAIN_HIDE_HOME_EXT:
            case EventConstants.EVT_MAIN_SHOW_HOME_EXT:
            case EventConstants.EVT_PAGE_LOAD_URL:
            case EventConstants.EVT_PAGE_OVERRIDE_URL:
            case EventConstants.EVT_PAGE_PROGRESS_CHANGED:
            case EventConstants.EVT_PAGE_LOAD_CANCELED:
            case EventConstants.EVT_PAGE_GO_BACK:
            case EventConstants.EVT_PAGE_GO_FORWARD:
            case EventConstants.EVT_PAGE_DESK_CHANGED_START:
            case EventConstants.EVT_PAGE_UPDATE_HISTORY:
                updateNavButtons();
                break;
            case EventConstants.EVT_FUNCTION_GO_HOME:
                LogUtils.logDebug("GO HOME");
                updateNavButtons();
                if (!AppConstants.isHomeLoading) {
                    showBar(true);
                }
                break;
            case EventConstants.EVT_FUNCTION_TAB_SELECT:
                tv_bottom_bar_tab.setText(String.valueOf(TabManager.getInstance(getContext()).getTabCount()));
                // The tab-select animation runs on the fragment's whole root view, not just the
                // bar container.
                getView().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.w));
                showBar(false);
                break;
            case EventConstants.EVT_FUNCTION_INCOGNITO:
                applyTheme();
                break;
            case EventConstants.EVT_GLOBAL_DOWNLOAD_NOTICE:
                updateDownloadRedPoint();
                break;
            case EventConstants.EVT_PAGE_FULLSCREEN_SHOW_BOTTOM_BAR:
                slideInBar();
                break;
            case EventConstants.EVT_PAGE_FULLSCREEN_HIDE_BOTTOM_BAR:
                slideOutBar();
                break;
            case EventConstants.EVT_FUNCTION_ADD_BACKGROUND_TAB:
                // The tab button rises 30 pixels over 200 ms, then falls back with a bounce over
                // 500 ms; play(...).after(...) starts the second animator only when the first has
                // finished.
                ObjectAnimator animatorEnlarge = ObjectAnimator.ofFloat(menubar_tab, View.TRANSLATION_Y, 0, -30);
                animatorEnlarge.setDuration(200);
                animatorEnlarge.setInterpolator(new DecelerateInterpolator());
                ObjectAnimator animatorScaledown = ObjectAnimator.ofFloat(menubar_tab, View.TRANSLATION_Y, -30, 0);
                animatorScaledown.setDuration(500);
                animatorScaledown.setInterpolator(new BounceInterpolator());
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animatorScaledown).after(animatorEnlarge);
                animatorSet.start();
                break;
        }
    }

    private boolean isBarVisible() {
        // Before the view exists or after it is destroyed, getView is null and the bar counts as
        // hidden.
        return getView() != null && getView().getVisibility() == View.VISIBLE;
    }

    /**
     * In incognito mode the tab icon uses its own drawable and the color filter is cleared, so the
     * drawable's colors show untinted and the count uses the incognito text color. Otherwise the
     * default icon is tinted like the other buttons.
     */
    private void applyTheme() {
        fy_bottom_bar.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.bottombar_default_bg));
        view_menubar_line.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.bottom_bar_line_color));

        tv_bottom_bar_tab.setTextColor(AppUtils.INSTANCE.getColor(R.color.bottombar_button_default));
        iv_menubar_back.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.menu_left));
        iv_menubar_forward.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.menu_right));

        AppUtils.INSTANCE.tintViewColor(iv_menubar_menu, AppUtils.INSTANCE.getColor(R.color.bottombar_button_default));
        AppUtils.INSTANCE.tintViewColor(iv_menubar_home, AppUtils.INSTANCE.getColor(R.color.bottombar_button_default));
        boolean incognitoTab = SettingsHelper.isIncognito();
        if (incognitoTab) {
            iv_bottom_bar_tab.setImageResource(R.drawable.menu_bar_tab_incognito);
            iv_bottom_bar_tab.clearColorFilter();
            tv_bottom_bar_tab.setTextColor(AppUtils.INSTANCE.getColor(R.color.tab_incognito_count_num_color));
        } else {
            iv_bottom_bar_tab.setImageResource(R.drawable.menubar_count);
            AppUtils.INSTANCE.tintViewColor(iv_bottom_bar_tab, AppUtils.INSTANCE.getColor(R.color.bottombar_button_default));
        }
    }

    // ******************************ビューを隠す動画効果***************************************/

    /**
     * ビューを表示させる動画効果
     */
    private void slideInBar() {
        // An already visible bar is left alone so the animation is not replayed. showBar runs
        // first so the view is visible while it animates. The bar starts one measured height below
        // its place: if it measures 48 px, it moves from 48 to 0 over 200 ms.
        if (isBarVisible()) return;
        //表示ビュー
        showBar(true);
        //下部からTranslateAnimation
        TranslateAnimation translateAnimation =
                new TranslateAnimation(0f,
                        0f,
                        fy_bottom_bar.getMeasuredHeight(),
                        0f);

        //実行時間
        translateAnimation.setDuration(200);

        //始める
        fy_bottom_bar.startAnimation(translateAnimation);

    }

    /**
     * 表示ビューを隠す動画効果
     */
    private void slideOutBar() {
        // While an animation is still attached to the bar, repeated scroll events do not start
        // another slide.
        if (fy_bottom_bar.getAnimation() != null) return;
        if (!isBarVisible()) return;
        //下部に移動する実行
        TranslateAnimation translateAnimation =
                new TranslateAnimation(0f,
                        0f,
                        0f,
                        fy_bottom_bar.getMeasuredHeight());

        //実行時間
        translateAnimation.setDuration(200);

        //アニメーション作成
        fy_bottom_bar.startAnimation(translateAnimation);
        // The bar is hidden only when the slide ends, so it stays in layout while moving off
        // screen; translationY is then reset to 0.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideBar();
                fy_bottom_bar.setTranslationY(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    /**
     * Clears the shared shown flag before hiding, so updateNavButtons and onClick later see the
     * bar as hidden.
     */
    private void hideBar() {
        AppConstants.bottomBarShown = false;
        hideMe();
        if (getView() != null) getView().setVisibility(View.GONE);
    }

    private void showBar(boolean setFlag) {
        // Every branch below makes the root view visible whenever it exists, so neither setFlag
        // nor bottomBarShowable changes the result.
        AppConstants.bottomBarShown = true;
        if (!setFlag) {
            if (AppConstants.bottomBarShowable) {
                if (getView() != null) getView().setVisibility(View.VISIBLE);
            } else {
                if (getView() != null) getView().setVisibility(View.VISIBLE);
            }
        } else {
            if (getView() != null) getView().setVisibility(View.VISIBLE);
        }
    }


    private void updateDownloadRedPoint() {
        // The red point is visible only when the stored boolean under key_download_notice is true;
        // otherwise it is GONE and takes no space.
        v_bottom_bar_menu_red_point.setVisibility(SPUtils.getBoolean("key_download_notice") ? View.VISIBLE : View.GONE);
    }
}
