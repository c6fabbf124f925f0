/*
 * Builds a three-tab pager for adding shortcuts, with recommended, bookmark and custom pages, each
 * under a tab title. Titles and fragments are added in the same order, so the tab index, the pager
 * position and the position checks in the page listener all refer to the same page. Selecting a
 * page toggles the soft keyboard and logs an analytics event for that page.
 */
package com.miterix.browser.activity.home.shortcut.add;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.activity.home.common.HomePagerAdapter;
import com.miterix.browser.activity.home.shortcut.add.pager.ShortCutBookmarkFragment;
import com.miterix.browser.activity.home.shortcut.add.pager.ShortCutCustomFragment;
import com.miterix.browser.activity.home.shortcut.add.pager.ShortCutRecommendFragment;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.view.CommonTabLayout;

import java.util.ArrayList;
import java.util.List;

public class AddShortCutFragment extends BaseFragment {
    @Bind({R.id.a7}) CommonTabLayout commonTabLayout;
    @Bind({R.id.a8}) ViewPager shortCutViewPager;

    @Override
    public int getResID() {
        return R.layout.bu;
    }

    @Override
    public void initView(View view) {
        // Each title pairs with the fragment at the same index in fragmentList, so reordering one
        // list without the other mislabels the tabs.
        ArrayList<String> tabTitles = new ArrayList<String>() {
            {
                add(getResources().getString(R.string.hot_recommend_category));
                add(getResources().getString(R.string.bh_bookmark_title));
                add(getResources().getString(R.string.shortcut_text_dialog_tip));
            }
        };
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new ShortCutRecommendFragment());
        fragmentList.add(new ShortCutBookmarkFragment());
        fragmentList.add(new ShortCutCustomFragment());
        commonTabLayout.setTabTitles(tabTitles);
        // The pager gets its adapter before the tab layout is linked to it; the child fragment
        // manager is used because the pages are nested inside this fragment.
        shortCutViewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), fragmentList));
        commonTabLayout.setViewPager(shortCutViewPager);
        commonTabLayout.setSelectColor(getResources().getColor(R.color.home_news_title_select));
        commonTabLayout.setDefaultColor(getResources().getColor(R.color.home_news_title_unselect));
        shortCutViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixel) {
            }

            @Override
            public void onPageSelected(int position) {
                InputMethodManager imm = (InputMethodManager) shortCutViewPager.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = shortCutViewPager;
                // Only position 2, the custom page, forces the keyboard open; moving to any other
                // page hides it using the pager's window token.
                if (position == 2) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                // Positions 0 to 2 map to a label and an action; any other position returns early
                // without logging. For example, position 1 logs shortcut_add_bookmark with
                // shortcut_add_bookmark_show under homepage_shortcut.
                String eventLabel = null;
                String eventAction = null;
                if (position == 0) {
                    eventLabel = "shortcut_add_recommend";
                    eventAction = "shortcut_add_recommend_show";
                } else if (position == 1) {
                    eventLabel = "shortcut_add_bookmark";
                    eventAction = "shortcut_add_bookmark_show";
                } else if (position == 2) {
                    eventLabel = "shortcut_add_custom";
                    eventAction = "shortcut_add_custom_show";
                } else {
                    return;
                }
                AnalyticsUtil.logEvent("homepage_shortcut", eventLabel, eventAction);
            }
        });
    }

    public void onEvent(EventInfo eventInfo) {
    }

    public void onNightMode() {

    }
}
