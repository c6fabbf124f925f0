/*
 * Runs the browser's tab switcher over the TabManager's tabs, showing them as a swipeable pager
 * (LIST_FORM) or a grid (GRID_FORM) and persisting the choice under "tab_form". Its layout is a
 * ViewStub inflated and bound on the first EVT_PAGE_INIT_FINISH; until then tabManager,
 * animatorHelper and the bound views are null. EVT_FUNCTION_GO_TAB captures the page container as
 * a preview, shows the switcher and posts TabLayoutRunnable. Selecting, adding or closing tabs
 * animates the container back, and restoreAfterClose or resetTabVisibility hides the switcher and
 * resumes the page's WebView. The fragment is registered as TabAnimatorHelper's callback, while
 * switchAnimator holds the ObjectAnimators used for grid form, adding and closing.
 */
package com.miterix.browser.activity.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.design.util.AppUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.tab.RecyclerUnderlinePageIndicator;
import com.miterix.browser.view.tab.ScrollSpeedLinearLayoutManger;
import com.miterix.browser.view.tab.TabLayoutLayer;
import com.miterix.browser.webcore.MixedWebView;
import com.belbefen.utils.ScreenUtils;
import com.belbefen.utils.SPUtils;
import com.viewpagerindicator.as.library.pageview.RecyclerViewPager;

import java.util.List;

public class TabFragment extends BaseFragment
        implements
        TabActions.TabActionListener, RecyclerViewPager.OnPageChangedListener
        , TabAnimatorHelper.TabAnimatorCallback {

    /**
     * Values of tabForm and of the stored "tab_form" preference; notifyData builds nothing for any
     * other value.
     */
    public static final int LIST_FORM = 0;
    public static final int GRID_FORM = 1;
    /**
     * Duration in ms of the grid-form slide of the page container in animateToTab and
     * animateSwitcherIn.
     */
    public static final int ANIM_DURATION = 250;

    /**
     * Activity view R.id.jf holding the page. It is the target of the open and close animations
     * and the source of captured thumbnails, and it is looked up from the activity when first
     * needed.
     */
    FrameLayout tabContainer;
    TabManager tabManager;
    /**
     * Replaced by a new instance on every initTabListForm; it stays null until list form has been
     * built once, which clearThumbnails and the delete path check.
     */
    public TabSlideAdapter tabListItemAdapter = null;
    /**
     * Replaced on every initTabListWithGridForm and used only by the grid branch of onTabClose.
     */
    private TabGridAdapter gridAdapter = null;

    @Bind(R.id.jp)
    RelativeLayout layout_tab_list;
    @Bind(R.id.ni)
    RecyclerViewPager mRecyclerView;
    @Bind(R.id.nh)
    RecyclerUnderlinePageIndicator rvp_indicator;
    @Bind(R.id.mo)
    RecyclerView recycler_grid_view;
    @Bind(R.id.mx)
    RelativeLayout rlTabAdd;
    @Bind(R.id.my)
    RelativeLayout rlTabCancle;
    @Bind(R.id.mz)
    RelativeLayout delTabButton;
    @Bind(R.id.n1)
    TabLayoutLayer rl_tab_root;
    @Bind(R.id.iu)
    ImageView iv_tab_list_form;
    @Bind(R.id.ir)
    ImageView iv_tab_grid_form;
    @Bind(R.id.in)
    ImageView iv_tab_add;
    @Bind(R.id.is)
    ImageView iv_tab_incognito;
    @Bind(R.id.n0)
    RelativeLayout rl_tab_incognito;
    @Bind(R.id.uq)
    View view_left_gap;
    @Bind(R.id.uv)
    View view_right_gap;

    // screen orientation: 1 portrait, 2 landscape
    int spanMode = 1;
    /**
     * Either LIST_FORM or GRID_FORM; it is restored from preferences on init and changed only by
     * showListForm and showGridForm.
     */
    int tabForm = LIST_FORM;
    /**
     * 2 columns in portrait (spanMode 1) and 3 otherwise, recomputed on each grid rebuild and
     * passed to TabGridAdapter.
     */
    private int gridColumns = 2;
    /**
     * Set by OnClick before a form switch and cleared when animateFormSwitch's set ends or is
     * cancelled; while it is true, both form buttons are ignored.
     */
    private boolean formSwitching = false;
    /**
     * Night-mode setting seen at init or at the last EVT_FUNCTION_GO_TAB; a difference makes that
     * event refresh the home-page thumbnail.
     */
    private boolean lastNightMode = false;
    /**
     * Holds the animator most recently stored by any path. onTabSelect refuses to act while it
     * runs, and the close-all path attaches its end listener to it.
     */
    ObjectAnimator switchAnimator = null;
    /**
     * Grid position restored by initTabListWithGridForm. onTabSelect saves the first visible item
     * here, and addTab sets it to the new current index.
     */
    private int gridScrollPosition = 0;
    TabAnimatorHelper animatorHelper = null;
    /**
     * Pager that already carries this fragment as page listener, and the swipe helper currently
     * attached to the list.
     */
    private RecyclerViewPager pageListenerTarget = null;
    private android.support.v7.widget.helper.ItemTouchHelper listTouchHelper = null;


    /**
     * Card width and height taken from animatorHelper by ConfigChangeRunnable; both are 0 until
     * that pass has run.
     */
    int offsetX;
    int offsetY = 0;

    /**
     * Builds a new TabSlideAdapter over the manager's tab list, wires the pager, indicator, page
     * listener and swipe helper, and scrolls to the current tab. notifyData calls it on every
     * show, form switch and layout pass, so the layout manager, page listener and touch helper are
     * each checked before being added again.
     */
    private void initTabListForm() {
        try {
            if (!(mRecyclerView.getLayoutManager() instanceof ScrollSpeedLinearLayoutManger)) {
                ScrollSpeedLinearLayoutManger s= new ScrollSpeedLinearLayoutManger(getActivity());
                s.setSpeedSlow();
                mRecyclerView.setLayoutManager(s);
            }
            List<WebTab> tabs = tabManager.getTabs();
            tabListItemAdapter = new TabSlideAdapter(tabs);
            tabListItemAdapter.setItemSize(offsetX,offsetY);
            tabListItemAdapter.setListener(this);
            mRecyclerView.setAdapter(tabListItemAdapter);
            rvp_indicator.setViewPager(mRecyclerView);
            // Without this check every rebuild would register one more listener on the same pager.
            if (pageListenerTarget != mRecyclerView) {
                mRecyclerView.addOnPageChangedListener(this);
                pageListenerTarget = mRecyclerView;
            }
            // The previous helper is detached before a new one tied to the new adapter is
            // attached, so only one helper handles swipes on the pager.
            if (listTouchHelper != null) {
                listTouchHelper.attachToRecyclerView(null);
            }
            listTouchHelper = new android.support.v7.widget.helper.ItemTouchHelper(new TabItemTouchCallback(tabListItemAdapter));
            listTouchHelper.attachToRecyclerView(mRecyclerView);
            // With one tab or none, the indicator is hidden but keeps its space (INVISIBLE rather
            // than GONE).
            rvp_indicator.setVisibility(tabListItemAdapter.getItemCount() <= 1?View.INVISIBLE:View.VISIBLE);
            final int currentIndex = tabManager.getCurrentIndex();

            mRecyclerView.scrollToPosition(currentIndex);
            // Setting the indicator item is posted, so it runs on a later main-thread turn than
            // scrollToPosition; the null check covers views unbound in between. The same index
            // becomes the pending tab that tabCloseStart compares with the current index.
            rvp_indicator.post(new Runnable() {
                @Override
                public void run() {
                    if(rvp_indicator != null) {
                        rvp_indicator.setCurrentItem(currentIndex);
                        tabManager.setPendingTabIndex(currentIndex);
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the grid with 2 or 3 columns by spanMode and resets every WebTab's selected flag so
     * only the current index is marked. The grid scrolls back to gridScrollPosition rather than to
     * the current tab.
     */
    private void initTabListWithGridForm() {
        gridColumns = spanMode==1? 2: 3;
        TGridLayoutManager manager = new TGridLayoutManager(getActivity(),gridColumns);
        recycler_grid_view.setLayoutManager(manager);
        List<WebTab> tabs = tabManager.getTabs();
        int currentIndex = tabManager.getCurrentIndex();
        // E.g. with 4 tabs and currentIndex 2 only tabs.get(2) ends up selected; an out-of-range
        // index leaves all of them unselected.
        for (int i = 0; i < tabs.size(); i++) {
            WebTab t = tabs.get(i);
            t.selected = i==currentIndex;
        }
        gridAdapter = new TabGridAdapter(getActivity(),tabs,gridColumns);
        gridAdapter.setListener(this);
        recycler_grid_view.setAdapter(gridAdapter);
        recycler_grid_view.scrollToPosition(gridScrollPosition);
    }


    /**
     * A single handler serves all six clickable views, dispatching by comparing v with the bound
     * fields.
     */
    @OnClick({R.id.my, R.id.mx, R.id.mz, R.id.iu, R.id.ir, R.id.n0})
    public void OnClick(View v) {
        if (v == rlTabCancle) {
            // rlTabCancle stays disabled until onTabsShown re-enables it after the next open, so
            // repeated taps cannot start a second close.
            rlTabCancle.setEnabled(false);
            // In list form the card centred in the pager becomes current, so closing lands on the
            // tab the user swiped to; grid form keeps the current index.
            if (tabForm == LIST_FORM) {
                tabManager.setCurrentIndex(mRecyclerView.getCurrentPosition());
            }
            onTabSelect(tabManager.getCurrentIndex());
        } else if (v == rlTabAdd) {
            try {
                addTab();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == delTabButton) {
            // Closes every tab; the button is disabled first, and the grid branch re-enables it at
            // once because it clears tabs without animating cards.
            delTabButton.setEnabled(false);
            TabManager.clearTabCache();
            final int position = tabManager.getCurrentIndex();
            // Each visible card slides up by its own height and fades over 300 ms. Cards just
            // before, at and just after the current index start at 0, 150 and 300 ms, and all
            // others start at once. E.g. current 3 gives card 2 at 0, card 3 at 150 and card 4 at
            // 300.
            if (tabForm == LIST_FORM) {
                if (tabListItemAdapter != null) {
                    for (int i = 0; i < tabListItemAdapter.getItemCount(); i++) {
                        final RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(i);
                        if (vh != null) {
                            PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat("translationY", 0, -vh.itemView.getHeight());
                            PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
                            switchAnimator = ObjectAnimator.ofPropertyValuesHolder(vh.itemView, ph1, ph2);
                            switchAnimator.setDuration(300);

                            if (i == position - 1) {
                                switchAnimator.setStartDelay(0);
                            } else if (i == position) {
                                switchAnimator.setStartDelay(150);
                            } else if (i == position + 1) {
                                switchAnimator.setStartDelay(300);
                            }
                            switchAnimator.start();

                        }
                        // The end listener is attached once, on the last adapter position, to
                        // whatever animator switchAnimator holds then; it is skipped if none was
                        // ever created.
                        if (i == tabListItemAdapter.getItemCount() - 1) {
                            if (switchAnimator == null) return;
                            switchAnimator.addListener(new TabCloseAnimListener(this));
                        }

                    }
                }
            } else {
                // Grid form clears thumbnails, empties the manager, opens one fresh home tab
                // through addTab and then hides the switcher.
                delTabButton.setEnabled(true);
                clearThumbnails();
                tabManager.clearTabs();
                addTab();
                resetTabVisibility();
            }
        } else if (v == iv_tab_list_form) {
            // The click is ignored when the form is already shown or a switch is running;
            // showListForm rebuilds the list before the cross-fade starts.
            if (tabForm == LIST_FORM || formSwitching) {
                return;
            }
            formSwitching = true;
            showListForm();
            animateFormSwitch();
        } else if (v == iv_tab_grid_form) {
            if (tabForm == GRID_FORM || formSwitching) {
                return;
            }
            formSwitching = true;
            showGridForm();
            animateFormSwitch();
        } else if (v == rl_tab_incognito) {
            // Toggles incognito and shows a toast for the state read back from SettingsHelper.
            // onNightMode then reapplies the switcher's colours and icons for it.
            boolean isIncognito = SettingsHelper.isIncognito();
            SettingsHelper.setIncognito(!isIncognito);
            XToast.showToast(AppUtils.INSTANCE.getString(SettingsHelper.isIncognito() ? R.string.settings_incognito_mode_open : R.string.settings_incognito_mode_close));
            onNightMode();
        }
    }

    /**
     * Defers the layout pass by 200 ms through ConfigChangeRunnable. Nothing is scheduled before
     * the views are bound; the first pass comes from onEvent through applyConfiguration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (mRecyclerView != null) {
                mRecyclerView.postDelayed(new ConfigChangeRunnable(this, newConfig), 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void tabOpenStart() {
    }

    /**
     * End of the opening as reported through TabAnimatorCallback. Back presses are intercepted
     * from now on, the title and close button of each visible list card fade in over 200 ms, and
     * onTabsShown completes the open. Nothing runs before rl_tab_root is bound.
     */
    @Override
    public void tabOpenEnd() {
        if (rl_tab_root != null){
            rl_tab_root.setInterceptBack(true);
        if (tabListItemAdapter != null && mRecyclerView != null) {
            for (int i = 0; i < tabListItemAdapter.getItemCount(); i++) {
                final RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(i);
                if(vh != null) {
                    if (vh instanceof TabSlideAdapter.SlideViewHolder) {
                        TabSlideAdapter.SlideViewHolder c = (TabSlideAdapter.SlideViewHolder) vh;
                        ObjectAnimator tip_animator = ObjectAnimator.ofFloat(c.titleView, "alpha", 0f, 1f);
                        tip_animator.setDuration(200);
                        tip_animator.start();
                        ObjectAnimator tip_animator1 = ObjectAnimator.ofFloat(c.closeButton, "alpha", 0f, 1f);
                        tip_animator1.setDuration(200);
                        tip_animator1.start();
                    }
                }

            }
        }
        onTabsShown();
    }
    }

    /**
     * Posts the desk-switch and change-start events, plus a position-change event when the tab now
     * current differs from the pending index recorded at build time. E.g. opening on tab 1 and
     * choosing tab 3 posts all three events.
     */
    @Override
    public void tabCloseStart() {
        EventUtils.post(EventConstants.EVT_PAGE_DESK_SWITCH);
        EventUtils.post(EventConstants.EVT_PAGE_DESK_CHANGED_START);
        if (tabManager.getCurrentIndex() != tabManager.getPendingTabIndex()) {
            EventUtils.post(EventConstants.EVT_PAGE_DESK_CHANGED_POSITION_START);
        }

    }

    /**
     * Restoring is skipped when the activity is gone or finishing, since restoreAfterClose touches
     * activity views and the WebView.
     */
    @Override
    public void tabCloseEnd() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            restoreAfterClose();
        }
    }


    /**
     * Rebuilds the active form before the base class shows the fragment, then pauses the current
     * tab's WebView while the switcher covers it. The status bar takes the switcher colour for
     * incognito or normal mode, and resetTabVisibility undoes both the pause and the colour.
     */
    @Override
    public void showMe() {
        notifyData();
        super.showMe();
        WebTab tab = TabManager.getInstance(getContext()).getCurrentTab();
        if (tab != null) {
            if (tab.webView != null) {
                tab.webView.onPause();
            }
        }
        applyStatusBarColor(AppUtils.INSTANCE.getColor(SettingsHelper.isIncognito() ? R.color.tab_incognito_bg_color : R.color.tab_page_background));

    }


    /**
     * Animates the switcher closed onto a tab and does nothing without a current tab. In list
     * form, with index in range, the pager scrolls to the card and the container is reset and
     * hidden before animatorHelper.startCloseAnimation runs with doAnim. In grid form touches are
     * intercepted, and the container slides from one screen height below back to 0 over
     * ANIM_DURATION with TabShowAnimListener attached.
     */
    private void animateToTab(int index, int formModel, boolean doAnim) {
        if (tabManager.getCurrentTab() == null) {
            return;
        }
        if (formModel == LIST_FORM) {
            if (index >= 0 && index < tabManager.getTabCount()) {
                // The helper is re-pointed at tabContainer when it has no target, before the pager
                // scrolls and the animation starts.
                if(animatorHelper !=null && animatorHelper.getTargetView() == null){
                    animatorHelper.setTargetView(tabContainer);
                }
                mRecyclerView.smoothScrollToPosition(index);
                tabContainer.setTranslationY(0);
                tabContainer.setVisibility(View.GONE);
                animatorHelper.startCloseAnimation(doAnim);
            }
        } else {
            EventUtils.post(EventConstants.EVT_GLOBAL_INTERCEPT_TOUCH, true);
            EventUtils.post(EventConstants.EVT_PAGE_DESK_SWITCH);
            EventUtils.post(EventConstants.EVT_PAGE_DESK_CHANGED_START);
            tabContainer.setAlpha(1f);
            tabContainer.setScaleX(1f);
            tabContainer.setScaleY(1f);
            switchAnimator = ObjectAnimator.ofFloat(tabContainer, "translationY", ScreenUtils.getScreenHeight(), 0);
            switchAnimator.setDuration(ANIM_DURATION);
            switchAnimator.addListener(new TabShowAnimListener(this));
            switchAnimator.start();
        }

    }

    // Opening animation of the switcher: the page shrinks into its card in list form, slides down in grid form.
    static void animateSwitcherIn(TabFragment fragment) {
        // List form opens only when the helper allows it and reports CLOSE, so a repeated call
        // after an opening has started does nothing.
        if (fragment.tabForm == LIST_FORM) {
            if (fragment.animatorHelper.canAnimate() && fragment.animatorHelper.getStatus() == TabAnimatorHelper.TabStatus.CLOSE) {
                fragment.animatorHelper.setTargetView(fragment.tabContainer);
                fragment.animatorHelper.startOpenAnimation();
            }
        } else {
            // Grid form slides the page down to 1.1 screen heights, e.g. 1920 px gives 2112, so it
            // ends past the bottom edge.
            fragment.switchAnimator = ObjectAnimator.ofFloat(fragment.tabContainer, "translationY", 0f, ScreenUtils.getScreenHeight() * 1.1f);
            fragment.switchAnimator.setDuration(ANIM_DURATION);
            fragment.switchAnimator.addListener(new TabHideAnimListener(fragment));
            fragment.switchAnimator.start();
        }
    }

    /**
     * Final step of closing the switcher. It re-enables a disabled WebView unless it shows the
     * bundled home page, then hides the switcher and resumes the page. It stops intercepting back
     * and touches, shows the container, and calls recyclePreview 50 ms later.
     */
    final void restoreAfterClose() {
        MixedWebView mwv = TabManager.getInstance(getContext()).getCurrentWebView();
        if (mwv != null) {
            if (!mwv.isEnabled() && !"file:///android_asset/home.html".equals(mwv.getUrl())) {
                mwv.setEnabled(true);
            }
        }
        resetTabVisibility();
        rl_tab_root.setInterceptBack(false);
        EventUtils.post(EventConstants.EVT_PAGE_DESK_SWITCH);
        EventUtils.post(EventConstants.EVT_GLOBAL_INTERCEPT_TOUCH, false);
        tabContainer.setVisibility(View.VISIBLE);
        tabContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabManager.recyclePreview();
            }
        }, 50);
    }


    /**
     * Hides through super.hideMe, because this class's own hideMe does nothing. It resumes the
     * WebView paused by showMe and gives the status bar the app background colour again.
     */
    final void resetTabVisibility() {
        super.hideMe();
        WebTab tab = TabManager.getInstance(getContext()).getCurrentTab();
        if (tab != null) {
            if (tab.webView != null) {
                tab.webView.onResume();
            }
        }
        applyStatusBarColor(AppUtils.INSTANCE.getBackgroundColor());
    }

    /**
     * Marks the manager suspended while the switcher is up and re-enables the cancel button
     * disabled by OnClick or onBackPressed. It then releases the global touch intercept posted
     * when the opening began.
     */
    final void onTabsShown() {
        tabManager.setSuspended(true);
        rlTabCancle.setEnabled(true);
        hideOthersByNoHistory();
        EventUtils.post(EventConstants.EVT_GLOBAL_INTERCEPT_TOUCH, false);
    }

    /**
     * Single entry point for rebuilding the visible form, used by showMe, both form switches and
     * ConfigChangeRunnable.
     */
    public void notifyData() {
        if (tabForm == LIST_FORM) {
            initTabListForm();
        } else if (tabForm == GRID_FORM) {
            initTabListWithGridForm();
        }
    }

    /**
     * Opens a home-page tab if the manager has room. The container slides up from one screen
     * height below over 250 ms, with global touch blocked until the slide ends. The helper is set
     * to CLOSE so animateSwitcherIn will open again, the switcher is hidden, and the grid will
     * reopen at the new current index. When full, only a toast is shown.
     */
    final void addTab() {
        if (!tabManager.isFull()) {
            EventUtils.post(EventConstants.EVT_GLOBAL_INTERCEPT_TOUCH, true);
            EventUtils.post(EventConstants.EVT_FUNCTION_TAB_ADD);
            tabManager.addTab("file:///android_asset/home.html");
            // The container may not have been looked up yet when this runs before
            // EVT_PAGE_INIT_FINISH has bound the views.
            if (tabContainer == null) {
                tabContainer = (FrameLayout) getActivity().findViewById(R.id.jf);
            }
            tabContainer.setAlpha(1f);
            tabContainer.setScaleX(1f);
            tabContainer.setScaleY(1f);
            tabContainer.setVisibility(View.VISIBLE);
            switchAnimator = ObjectAnimator.ofFloat(tabContainer, "translationY", ScreenUtils.getScreenHeight(), 0);
            switchAnimator.setDuration(250);
            switchAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    EventUtils.post(EventConstants.EVT_GLOBAL_INTERCEPT_TOUCH, false);
                }
            });
            switchAnimator.start();
            if (animatorHelper != null) {
                animatorHelper.setStatus(TabAnimatorHelper.TabStatus.CLOSE);
            }
            resetTabVisibility();
            gridScrollPosition = tabManager.getCurrentIndex();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.tab_max_window_limit), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Applies background and icon resources for incognito or normal mode, and the incognito
     * background overrides the one set just above. The status bar is recoloured only while the
     * fragment is not hidden.
     */
    @Override
    public void onNightMode() {
        try {
            if (rl_tab_root != null) {
                rl_tab_root.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.tab_page_background));
            }
            if (rvp_indicator != null) {
                rvp_indicator.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.tab_page_indicator_background));
            }
            if (SettingsHelper.isIncognito()) {
                rl_tab_root.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.tab_incognito_bg_color));
                iv_tab_list_form.setImageResource(R.drawable.tab_list_form_incognito_selector);
                iv_tab_grid_form.setImageResource(R.drawable.tab_grid_form_incognito_selector);
                iv_tab_add.setImageResource(R.drawable.tab_add_incognito_icon);
                iv_tab_incognito.setImageResource(R.drawable.ic_tab_incognito);
            } else {
                iv_tab_list_form.setImageResource(R.drawable.tab_list_form_selector);
                iv_tab_grid_form.setImageResource(R.drawable.tab_grid_form_selector);
                iv_tab_add.setImageResource(R.drawable.tab_add_icon);
                iv_tab_incognito.setImageResource(R.drawable.ic_tab_incognito_d);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isHidden()) {
            applyStatusBarColor(SettingsHelper.isIncognito() ? AppUtils.INSTANCE.getColor(R.color.tab_incognito_bg_color) : AppUtils.INSTANCE.getColor(R.color.tab_page_background));
        }

    }

    /**
     * Stores the choice under "tab_form" so the next initialisation reopens in this form, then
     * swaps visibility and button selection and rebuilds through notifyData.
     */
    private void showListForm() {
        SPUtils.put("tab_form", LIST_FORM);
        tabForm = LIST_FORM;
        layout_tab_list.setVisibility(View.VISIBLE);
        recycler_grid_view.setVisibility(View.GONE);
        iv_tab_list_form.setSelected(true);
        iv_tab_grid_form.setSelected(false);
        notifyData();
    }

    /**
     * Mirror of showListForm for the grid.
     */
    private void showGridForm() {
        SPUtils.put("tab_form", GRID_FORM);
        tabForm = GRID_FORM;
        layout_tab_list.setVisibility(View.GONE);
        recycler_grid_view.setVisibility(View.VISIBLE);
        iv_tab_list_form.setSelected(false);
        iv_tab_grid_form.setSelected(true);
        notifyData();
    }


    @Override
    public void OnPageChanged(int oldPosition, int currentPosition) {
        isVisible();
    }



    @Override
    public int getResID() {
        return R.layout.c8;
    }

    /**
     * Starts with the switcher hidden, the page's WebView resumed and the normal status bar
     * colour.
     */
    @Override
    public void initView(View view) {
        resetTabVisibility();
    }

    /**
     * Does nothing; the switcher is hidden only through resetTabVisibility, which calls
     * super.hideMe.
     */
    @Override
    public void hideMe() {

    }

    /**
     * The first EVT_PAGE_INIT_FINISH that finds a root view inflates the stub, binds the views and
     * creates the manager and helper. It also schedules the layout pass and shows the saved form.
     * Any other event arriving before that is dropped, with rl_tab_root serving as the
     * bound-or-not flag.
     */
    @Override
    public void onEvent(EventInfo eventInfo) {
        if (eventInfo.getId() == EventConstants.EVT_PAGE_INIT_FINISH) {
            if (rl_tab_root == null && getView() != null) {
                // The fragment's root view is treated as a ViewStub; after inflation the bound
                // fields point into the inflated layout.
                View tabView = ((ViewStub) getView()).inflate();
                ButterKnife.bind(this, tabView);
                if (tabContainer == null) {
                    tabContainer = (FrameLayout) getActivity().findViewById(R.id.jf);
                }
                tabManager = TabManager.getInstance(getActivity());
                lastNightMode = SettingsHelper.isNightMode();
                animatorHelper = new TabAnimatorHelper();
                animatorHelper.setCallback(this);
                animatorHelper.setTargetView(tabContainer);
                if(getResources()!= null) {
                    Configuration configuration = getResources().getConfiguration();
                    if(configuration!= null) {
                        applyConfiguration(configuration);
                    }

                }
                tabForm = SPUtils.getInt("tab_form", LIST_FORM);
                if (tabForm == LIST_FORM) {
                    showListForm();
                } else {
                    showGridForm();
                }

                // If the fragment is hidden at this point, the freshly inflated layout is kept
                // gone.
                if (isHidden()) {
                    tabView.setVisibility(View.GONE);
                }
            }
        } else {
            if (rl_tab_root == null) return;
        }
        switch (eventInfo.getId()) {
            // The switcher is hidden first, then the current tab's thumbnail is captured from the
            // container, stored as JPEG and the preview recycled. runOnUiThread runs that capture
            // immediately when already on the UI thread and otherwise later, possibly after addTab
            // has opened the new tab.
            case EventConstants.EVT_FUNCTION_TAB_LONG_ADD:
                if (getActivity() != null) {
                    resetTabVisibility();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tabContainer == null) {
                                tabContainer = (FrameLayout) getActivity().findViewById(R.id.jf);
                            }
                            WebTab tab = tabManager.getCurrentTab();
                            if (tab != null) {
                                tabManager.setPreviewBitmap(tabManager.captureThumbnail(tabContainer));
                                if (tabManager.getPreviewBitmap() != null) {
                                    tab.setThumbnail(tabManager.getPreviewJpeg());
                                    tabManager.recyclePreview();
                                }
                            }
                        }
                    });
                }
                addTab();
                break;
            // Opens the switcher with back and touches intercepted and the page captured as
            // preview. If night mode changed since the last open and the page is home, that
            // capture also goes to applyThumbnail. After showMe rebuilds the form, the current tab
            // takes the preview as its thumbnail and TabLayoutRunnable is posted on the container.
            case EventConstants.EVT_FUNCTION_GO_TAB: {
                rl_tab_root.setInterceptBack(true);
                EventUtils.post(EventConstants.EVT_GLOBAL_INTERCEPT_TOUCH, true);
                if (tabContainer != null) {
                    tabManager.setPreviewBitmap(tabManager.captureThumbnail(tabContainer));
                }
                WebTab currentTab = tabManager.getCurrentTab();
                if (currentTab != null) {
                    if (lastNightMode != SettingsHelper.isNightMode()) {
                        if (currentTab.isHomePage() && tabManager.getPreviewBitmap() != null) {
                            tabManager.applyThumbnail(tabManager.getPreviewJpeg());
                        }
                    }
                }
                showMe();
                currentTab = tabManager.getCurrentTab();
                if (currentTab != null) {
                    currentTab.setThumbnail(tabManager.getPreviewJpeg());
                }
                tabContainer.post(new TabLayoutRunnable(this));
                {
                    // lastNightMode is updated here so the next open compares against the mode now
                    // in effect.
                    lastNightMode = SettingsHelper.isNightMode();
                    onNightMode();
                }
                break;
            }
            // Re-runs the layout pass, since ConfigChangeRunnable derives the pager padding from
            // the screen height reported by ScreenUtils.
            case EventConstants.EVT_FUNCTION_FULL_SCREEN:
                if(getResources()!= null) {
                    Configuration configuration = getResources().getConfiguration();
                    if(configuration!= null) {
                        applyConfiguration(configuration);
                    }
                }
                break;
        }
    }

    /**
     * The same deferred pass as onConfigurationChanged, used from onEvent once the views are
     * bound.
     */
    private void applyConfiguration(Configuration newConfig) {
        if(mRecyclerView!=null){
            mRecyclerView.postDelayed(new ConfigChangeRunnable(this,newConfig),200);
        }
    }


    /**
     * Makes position current and starts the closing animation. It is ignored when out of range or
     * while switchAnimator runs, e.g. a tap during a card's close animation. In list form doAnim
     * is true only when the chosen card is not the one centred in the pager. In grid form the
     * first visible position is saved so the grid reopens there.
     */
    @Override
    public void onTabSelect(int position) {
        if (position >= 0 && position < tabManager.getTabCount()) {
            if (switchAnimator != null && switchAnimator.isRunning()) {
                return;
            }
            tabManager.selectTab(position);
            if (tabForm == LIST_FORM) {
                animateToTab(position, LIST_FORM, position != mRecyclerView.getCurrentPosition());
            } else {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_grid_view.getLayoutManager();
                gridScrollPosition = layoutManager.findFirstVisibleItemPosition();
                animateToTab(position, GRID_FORM, false);
            }
        }
    }

    /**
     * Closes one tab. In list form its card slides up and fades over 300 ms, and the thumbnail,
     * removal notice and closeTab follow when the animation ends. In grid form those steps happen
     * at once. In both forms the adapter is fully refreshed 350 ms later, recyclePreview runs if
     * the closed tab was current, and closing the last tab opens a new home tab.
     */
    @Override
    public void onTabClose(final int position) {
        if (position >= 0 && position < tabManager.getTabCount()) {
            if (tabForm == LIST_FORM) {
                // The count still includes the closing card, e.g. 2 items leaves one tab and hides
                // the indicator, while 3 keeps it visible.
                rvp_indicator.setVisibility(tabListItemAdapter.getItemCount()<=2?View.INVISIBLE:View.VISIBLE);
                final RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(position);
                if(vh != null) {
                    final PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat("translationY", 0, -vh.itemView.getHeight());
                    final PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
                    switchAnimator = ObjectAnimator.ofPropertyValuesHolder(vh.itemView, ph1, ph2);
                    switchAnimator.setDuration(300);
                    switchAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Whether the closed tab was current is read before closeTab can move
                            // the current index.
                            final boolean current = position == tabManager.getCurrentIndex();
                            clearThumbnail(position);
                            tabListItemAdapter.notifyItemRemoved(position);
                            tabManager.closeTab(position);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tabListItemAdapter.notifyDataSetChanged();
                                    if (current) {
                                        tabManager.recyclePreview();
                                    }
                                }
                            }, 350);
                            if (tabManager.getTabCount() == 0) {
                                addTab();
                            }
                            updateIndicator(position);
                        }
                    });
                    switchAnimator.start();
                }


            } else {
                // The selected flag is read before closeTab; afterwards the manager's new current
                // tab is marked selected so the grid highlights it.
                final boolean selected = tabManager.getTabs().get(position).selected;
                clearThumbnail(position);
                gridAdapter.notifyItemRemoved(position);
                tabManager.closeTab(position);
                if (selected) {
                    if (tabManager.getTabs().size() > 0) {
                        WebTab tab = tabManager.getCurrentTab();
                        if (tab != null) {
                            tab.selected = true;
                        }
                    }
                }
                BrowserApp.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridAdapter.notifyDataSetChanged();
                        if (selected) {
                            tabManager.recyclePreview();
                        }
                    }
                }, 350);
                if (tabManager.getTabCount() == 0) {
                    addTab();
                }
            }
        }
    }

    /**
     * Closes a list card at once, with the same bookkeeping as onTabClose's list branch but
     * without the card animation.
     */
    @Override
    public void onTabSlideClose(final int position) {
        if (!(position >= 0 && position < tabManager.getTabCount())) {
            return;
        }
        final boolean current = position == tabManager.getCurrentIndex();
        rvp_indicator.setVisibility(tabListItemAdapter.getItemCount()<=2?View.INVISIBLE:View.VISIBLE);
        clearThumbnail(position);
        tabListItemAdapter.notifyItemRemoved(position);
        tabManager.closeTab(position);
        BrowserApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabListItemAdapter.notifyDataSetChanged();
                if (current) {
                    tabManager.recyclePreview();
                }
            }
        }, 350);
        if (tabManager.getTabCount() == 0) {
            addTab();
        }
        updateIndicator(position);
    }
    /**
     * Re-syncs the indicator after a close by comparing closedPosition with the adapter's item
     * count at this point. When they are equal, e.g. position 3 with a count of 3, it selects 2.
     * Closing position 0 selects 0, and any other position uses the pager's current position.
     */
    private void updateIndicator(int closedPosition) {
        if (rvp_indicator == null) {
            return;
        }
        int itemCount = tabListItemAdapter.getItemCount();
        if(itemCount == 0){
            return;
        }
        int position = mRecyclerView.getCurrentPosition();
        if(closedPosition == itemCount){
            position = closedPosition - 1;
        }else if(closedPosition == 0){
            position = closedPosition;
        }
        rvp_indicator.setCurrentItem(position);
    }

    /**
     * Clears the image of a list card that has a view holder; out-of-range positions and cards
     * without a holder are left alone.
     */
    private void clearThumbnail(int position) {
        if (!(position >= 0 && position < tabManager.getTabCount())) {
            return;
        }
        final RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(position);
        if (vh != null) {
            if (vh instanceof TabSlideAdapter.SlideViewHolder) {
                TabSlideAdapter.SlideViewHolder c = (TabSlideAdapter.SlideViewHolder) vh;
                c.thumbnail.setImageBitmap(null);
            }
        }
    }

    /**
     * Does the same for every adapter position, and only cards with a holder are touched.
     */
    final void clearThumbnails() {
        if(tabListItemAdapter!=null) {
            for (int i = 0; i < tabListItemAdapter.getItemCount(); i++) {
                RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(i);
                if(vh != null) {
                    if (vh instanceof TabSlideAdapter.SlideViewHolder) {
                        TabSlideAdapter.SlideViewHolder c = (TabSlideAdapter.SlideViewHolder) vh;
                        c.thumbnail.setImageBitmap(null);
                    }
                }
            }
        }
    }


    /**
     * Marks the manager suspended only while the switcher is showing. When the switcher is open
     * and back is intercepted, it acts like the cancel button: in list form the centred card
     * becomes current and the switcher closes onto it.
     */
    @Override
    public void onBackPressed() {
        tabManager.setSuspended(!isHidden());
        if (isHidden()) {
            return;
        }
        if (rlTabCancle.isEnabled() && rl_tab_root.isInterceptBack()) {
            rlTabCancle.setEnabled(false);
            if (tabForm == LIST_FORM) {
                tabManager.setCurrentIndex(mRecyclerView.getCurrentPosition());
            }
            onTabSelect(tabManager.getCurrentIndex());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * If the switcher is showing when paused, the current tab is selected 100 ms later, which
     * starts the closing animation onto it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (rl_tab_root != null && !isHidden())
            rl_tab_root.postDelayed(new Runnable() {
                @Override
                public void run() {

                    int position = tabManager.getCurrentIndex();
                    onTabSelect(position);

                }
            }, 100);

    }

    /**
     * Cross-fades between forms. AnimatorSet.setDuration gives each child 250 ms, so the outgoing
     * view fades 1 to 0 and then the incoming one fades 0 to 1, 500 ms in all. The incoming view
     * is set to alpha 0 before the set starts. Both end and cancel clear formSwitching, so the
     * next form click is accepted either way.
     */
    private void animateFormSwitch() {
        AnimatorSet animatorSet;
        AnimatorListenerAdapter listenerAdapter;
        if (tabForm == LIST_FORM) {
            layout_tab_list.setAlpha(0);
            animatorSet = new AnimatorSet();
            ObjectAnimator listAni = ObjectAnimator.ofFloat(recycler_grid_view, "alpha", 1, 0);
            ObjectAnimator gridAni = ObjectAnimator.ofFloat(layout_tab_list, "alpha", 0, 1);
            animatorSet.play(gridAni).after(listAni);
            animatorSet.setDuration(250);
            listenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    formSwitching = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    formSwitching = false;
                }
            };
        } else {
            recycler_grid_view.setAlpha(0);
            animatorSet = new AnimatorSet();
            ObjectAnimator gridAni = ObjectAnimator.ofFloat(recycler_grid_view, "alpha", 0, 1);
            ObjectAnimator listAni = ObjectAnimator.ofFloat(layout_tab_list, "alpha", 1, 0);
            animatorSet.play(gridAni).after(listAni);
            animatorSet.setDuration(250);
            listenerAdapter = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    formSwitching = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    formSwitching = false;
                }
            };

        }
        animatorSet.addListener(listenerAdapter);
        animatorSet.start();
    }

}
