/*
 * Hosts the home page: a speed-dial child fragment inside the layout, plus extension pages opened
 * over it when an event carries a page Class. Extension pages are built by reflection, cached per
 * class through soft references, and pushed on the child back stack. The static
 * AppConstants.homeExtShowing flag is shared state here: showFragment sets it, and each close path
 * (back press, certain events, a failed open) clears it, cancels the pending hide and makes the
 * search bar and container visible again. Other events are forwarded to the speed-dial fragment.
 * Night-mode changes reach the speed dial, the search bar and the cached pages.
 */
package com.miterix.browser.activity.home;

import android.content.Intent;
import android.support.design.util.AppUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.hub.browser.R;
import com.miterix.browser.activity.home.speeddial.SpeedDialFragment;
import com.miterix.browser.activity.search.SearchActivity;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.home.SearchBarView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HomeFragment extends HomeBaseFragment {
    /**
     * Cache keyed by page class. Soft references let the collector reclaim idle pages, and
     * showFragment then builds a fresh instance. Entries whose referent was cleared stay in the
     * map and are skipped when iterated.
     */
    private HashMap<Class, SoftReference<Fragment>> fragmentCache = new HashMap<>();
    /**
     * Assigned in initView. Several event branches and onNightMode call it without a null check,
     * so they require initView to have run first.
     */
    private SpeedDialFragment speedDialFragment;
    /**
     * Night mode as last applied. onNightMode compares against it and does nothing unless the
     * setting really changed.
     */
    private boolean nightMode;
    private ViewGroup homeContainer;
    private SearchBarView searchBar;
    /**
     * Request code that onActivityResult matches before it reads the "changed" extra.
     */
    public final static int MANAGE_HOME_PAGE_REQUEST = 0xFF;
    /**
     * Posted on the search bar by showFragment. Every close path removes it before restoring
     * visibility, so a pending hide cannot fire after the page is closed and leave the home
     * hidden.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            searchBar.setVisibility(View.GONE);
            homeContainer.setVisibility(View.GONE);
        }
    };

    @Override
    public int getResID() {
        return R.layout.bz;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Records the starting mode, so the first onNightMode call acts only on a real switch.
        nightMode = SettingsHelper.isNightMode();

        homeContainer = (ViewGroup) view.findViewById(R.id.f5);
        searchBar = (SearchBarView) view.findViewById(R.id.kc);
        FragmentTransaction pageManager = getChildFragmentManager().beginTransaction();
        speedDialFragment = new SpeedDialFragment(searchBar);
        // commitNow runs the transaction synchronously, so the speed dial is attached before
        // initView returns.
        pageManager.replace(R.id.et, speedDialFragment).commitNow();
        searchBar.getHomeInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startInput(getActivity());
                AnalyticsUtil.logEvent("homepage_search");
            }
        });
    }

    @Override
    public void onEvent(EventInfo info) {
        super.onEvent(info);
        switch (info.getId()) {
            case EventConstants.EVT_PAGE_DESK_CHANGED_POSITION_START:
            case EventConstants.EVT_FUNCTION_TAB_ADD:
                // Close the extension page opened over the home page
                if (AppConstants.homeExtShowing && getChildFragmentManager().getBackStackEntryCount() >= 1) {
                    getChildFragmentManager().popBackStackImmediate();
                    EventUtils.post(EventConstants.EVT_MAIN_HIDE_HOME_EXT);
                    AppConstants.homeExtShowing = false;
                    // getHandler is null while the bar is detached. In that case the pending hide
                    // is not removed and visibility is not restored here.
                    if (searchBar != null && searchBar.getHandler() != null) {
                        searchBar.getHandler().removeCallbacks(hideRunnable);
                        searchBar.setVisibility(View.VISIBLE);
                        homeContainer.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case EventConstants.EVT_MAIN_START_HOME_EXT:
                // Both variants open the page; only the enter animation differs.
                showFragment(info,true);
                break;
            case EventConstants.EVT_MAIN_START_HOME_EXT_NO_ANIM:
                showFragment(info, false);
                break;

            case EventConstants.EVT_MAIN_UPDATE_RECOMMEND_APP:
                if (speedDialFragment != null) {
                    speedDialFragment.updateRecommendApp();
                }
                break;
            case EventConstants.EVT_MAIN_HIDE_GUIDE:
                if (speedDialFragment != null) {
                    speedDialFragment.removeGuideItem();
                }
                break;
            case EventConstants.EVT_MAIN_VIDEO_LIST_UPDATE:
                if (speedDialFragment != null) {
                    speedDialFragment.refreshVideo();
                }
                break;
            case EventConstants.EVT_MAIN_NEWS_LIST_UPDATE:
                if (speedDialFragment != null) {
                    speedDialFragment.refreshNews();
                }
                break;
            case EventConstants.EVT_EDIT_SHORTCUT_DATA_CHANGED:
                // The refresh runs 500 ms later and only if the view exists now. isDetached is
                // checked again when the runnable fires.
                if (getView()!=null)
                    getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDetached()){
                                speedDialFragment.refreshShortcut();
                            }
                        }
                    },500);
                break;
            case EventConstants.EVT_EDIT_SHORTCUT_REFRESH:
                // No null check here or in the next two branches; these rely on initView having
                // created the speed dial.
                speedDialFragment.refreshShortcut();
                break;
            case EventConstants.EVT_GLOBAL_USER_CHANGE:
                speedDialFragment.refreshShortcut();
                speedDialFragment.refreshMostVisited();
                break;
            case EventConstants.EVT_MAIN_WEB_HIDE:
            case EventConstants.EVT_FUNCTION_CLEAR_DATA:
            case EventConstants.EVT_HISTORY_DELETE_ALL:
            case EventConstants.EVT_HISTORY_CHANGED:
                speedDialFragment.refreshMostVisited();
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A refresh needs a result intent with "changed" set to true; a
        // missing extra defaults to false.
        if (requestCode == MANAGE_HOME_PAGE_REQUEST && data != null && speedDialFragment != null) {
            if (data.getBooleanExtra("changed", false)) {
                speedDialFragment.setHomePageCard();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A hidden home page swallows back presses without delegating to super.
        if (isHidden()) {
            return;
        }
        if (getChildFragmentManager().getBackStackEntryCount() >= 1) {
            // While locked, back is consumed: nothing is popped and super is not called.
            if (AppConstants.homeExtBackLocked) return;
            getChildFragmentManager().popBackStackImmediate();
            EventUtils.post(EventConstants.EVT_MAIN_HIDE_HOME_EXT);
            // Only the back-press close path starts the stay timer.
            startStayTimer();
            AppConstants.homeExtShowing = false;
            if (searchBar != null && searchBar.getHandler() != null) {
                searchBar.getHandler().removeCallbacks(hideRunnable);
                searchBar.setVisibility(View.VISIBLE);
                homeContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // No extension page is open, so the base class handles back.
            super.onBackPressed();
        }
    }

    @Override
    public void onHomeBtnPressed() {

    }

    @Override
    public void onNightMode() {
        boolean newMode = SettingsHelper.isNightMode();
        // Example: stored false and the setting now true, so the code continues and restyles; a
        // second call with true returns here at once.
        if (nightMode == newMode)
            return;
        nightMode = newMode;
        speedDialFragment.onNightModel();
        if (searchBar!=null){
            searchBar.onNightModel();
        }
        // An explicit Iterator allows removal during traversal. Pages that ask to be recreated are
        // evicted, so the next showFragment builds them anew. Other pages restyle in place.
        // Cleared references and other fragment types are skipped.
        Iterator<Map.Entry<Class, SoftReference<Fragment>>> iterator = fragmentCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Fragment fragment = iterator.next().getValue().get();
            if (fragment instanceof com.miterix.browser.activity.home.common.HomeBaseFragment) {
                com.miterix.browser.activity.home.common.HomeBaseFragment homeBaseFragment =
                        (com.miterix.browser.activity.home.common.HomeBaseFragment) fragment;
                if (homeBaseFragment.reCreateOnNightModel()) {
                    iterator.remove();
                } else {
                    homeBaseFragment.onNightModel();
                }
            }
        }
    }

    @Override
    public void showMe() {
        super.showMe();
        // Each time the home is shown, the status bar takes the current background colour.
        applyStatusBarColor(AppUtils.INSTANCE.getBackgroundColor());
    }

    /**
     * Delay in milliseconds before hideRunnable hides the search bar and home container.
     */
    public static final int HIDE_HOME_EXT_DELAY = 300;

    /**
     * Only an event object that is a Class opens a page; anything else is ignored. The class needs
     * an accessible no-arg constructor. If creating or adding the page fails, the error is printed,
     * homeExtShowing is cleared and the delayed hide is cancelled; event 1019 was already posted.
     */
    private void showFragment(final EventInfo info, final boolean anim) {
        if (info.getObj() != null && info.getObj() instanceof Class) {
            // The flag is set, and the hide is scheduled, before the page is created. The catch
            // block undoes both if creation fails.
            AppConstants.homeExtShowing = true;
            if (searchBar!=null){
                searchBar.postDelayed(hideRunnable, HIDE_HOME_EXT_DELAY);
            }
            EventUtils.post(EventConstants.EVT_MAIN_SHOW_HOME_EXT);
            Class c = (Class) info.getObj();
            try {
                Fragment fragment;
                // Reuses a live cached instance. Example: opening page class P twice returns the
                // same fragment unless its soft reference was cleared, in which case a new P is
                // created and cached.
                if (fragmentCache.containsKey(c) && fragmentCache.get(c) != null && fragmentCache.get(c).get() != null) {
                    fragment = fragmentCache.get(c).get();
                } else {
                    fragment = (Fragment) c.newInstance();
                    fragmentCache.put(c, new SoftReference<Fragment>(fragment));
                }
                FragmentTransaction pageManager = getChildFragmentManager().beginTransaction();
                // Argument order is enter, exit, popEnter, popExit. The enter animation a3 is used
                // only when anim is true; pop-exit a7 always applies.
                pageManager.setCustomAnimations(anim ? R.anim.a3 : 0, 0, 0, R.anim.a7);
                // addToBackStack makes the page poppable by onBackPressed and the close events.
                // commit is asynchronous, unlike the commitNow in initView.
                pageManager.replace(R.id.f1, fragment)
                        .addToBackStack(null).commit();
                recordStayTime();
            } catch (Exception e) {
                e.printStackTrace();
                AppConstants.homeExtShowing = false;
                if (searchBar != null) {
                    searchBar.removeCallbacks(hideRunnable);
                    searchBar.setVisibility(View.VISIBLE);
                    homeContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
