/*
 * Supplies the two pages of the bookmark and history pager, a bookmark page and a history page,
 * which are created once in the constructor and kept in a list for the adapter's lifetime. When
 * the default locale is right-to-left, history comes first.
 */
package com.miterix.browser.activity.hisfav;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class BookmarkHistoryPagerAdapter extends FragmentPagerAdapter {
    /**
     * 书签与历史记录页面
     */
    private List<Fragment> fragments = new ArrayList<>();

    public BookmarkHistoryPagerAdapter(FragmentManager fm) {
        super(fm);
        // 按条件决定书签和历史记录页面的先后顺序
        if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()) {
            fragments.add(new HistoryFragment());
            fragments.add(new BookmarkFragment());
        }else {
            fragments.add(new BookmarkFragment());
            fragments.add(new HistoryFragment());
        }
    }

    public int getPageCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
