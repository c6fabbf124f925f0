/*
 * Shows a two-page swipeable download screen, with a tab strip over a BHViewPager: one page is the
 * download list and the other holds the file categories. initView builds the tab titles and the
 * DownloadPagerAdapter in matching order, both reversed when
 * AppUtils.INSTANCE.isRtlDefaultLocale() is true, then jumps to the list page once layout has run.
 * The same check picks the page index that decides when the toolbar's right icon shows and which
 * fragment receives back presses. DownloadFileFragment reaches the list fragment through
 * getDownloadPagerAdapter, so the adapter must exist before that fragment asks for it.
 */
package com.miterix.browser.activity.download;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.view.CommonTabLayout;
import com.miterix.browser.view.hisfav.BHViewPager;
import com.belbefen.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two pages, the download list and the file categories. Which one comes first depends on
 * AppUtils.INSTANCE.isRtlDefaultLocale().
 */
public class DownLoadActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @Bind(R.id.uy)
    BHViewPager vp_download;
    @Bind(R.id.i4)
    ImageView iv_tool_bar_right;
    @Bind(R.id.bs)
    CommonTabLayout download_tab_layout;
    @Bind(R.id.t4)
    View tv_title_settings;
    private DownloadPagerAdapter downloadAdapter;

    /**
     * Null until initView has run; DownloadFileFragment uses it to find the list fragment.
     */
    public DownloadPagerAdapter getDownloadPagerAdapter() {
        return downloadAdapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.aa;
    }

    @Override
    public void initView(View view) {

        // Titles must follow the same order as the fragments in DownloadPagerAdapter. Both flip on
        // AppUtils.INSTANCE.isRtlDefaultLocale(), so change them together.
        List<String> tabs = new ArrayList<>();
        if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()){
            tabs.add(getResources().getString(R.string.download_file_title));
            tabs.add(getResources().getString(R.string.base_download));
        }else{
            tabs.add(getResources().getString(R.string.base_download));
            tabs.add(getResources().getString(R.string.download_file_title));
        }
        download_tab_layout.setViewPager(vp_download);
        download_tab_layout.setTextSize(getResources().getDimensionPixelSize(R.dimen.c0));
        download_tab_layout.setTabTitles(tabs);
        download_tab_layout.setVisibility(View.VISIBLE);
        tv_title_settings.setVisibility(View.GONE);
        downloadAdapter = new DownloadPagerAdapter(getSupportFragmentManager());
        vp_download.setAdapter(downloadAdapter);
        vp_download.addOnPageChangeListener(this);
        // Deferred with post so the page switch happens after the pager is laid out. The null
        // check covers the case where unbind has already cleared the field by the time the
        // runnable runs.
        vp_download.post(new Runnable() {
            @Override
            public void run() {

                if (vp_download == null)
                    return;
                // Opens on the list page: index 1 when AppUtils.INSTANCE.isRtlDefaultLocale() is true, else 0.
                int item = android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale() ? 1:0;
                // smoothScroll false jumps straight to the page, and the tab strip then mirrors
                // whatever index the pager actually ended on.
                vp_download.setCurrentItem(item,false);
                download_tab_layout.setCurrentIndex(vp_download.getCurrentItem());
            }
        });
        // Clears the stored download-notice flag each time the screen is built.
        SPUtils.put("key_download_notice", false);
    }

    @Override
    public void onEvent(EventInfo info) {

    }

    @Override
    public void onBackPressed() {
        // On the list page the back press goes only to DownloadListFragment.onBackPressed and
        // super is not called, so the activity does not close from here. On the file page, normal
        // back handling runs.
        int currentItem = vp_download.getCurrentItem();
        Fragment item = downloadAdapter.getItem(currentItem);
        if(item instanceof DownloadListFragment){
            DownloadListFragment downloadListFragment = (DownloadListFragment) item;
            downloadListFragment.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The right toolbar icon shows only on the list page, which is position 1 in RTL and 0
        // otherwise. Example: in RTL, selecting position 0 (the file page) hides it.
        if(android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()){
            iv_tool_bar_right.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        }else{
            iv_tool_bar_right.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onNightMode() {

        // Skips the call when the views are not bound yet; otherwise it re-fetches the delete icon
        // through AppUtils.INSTANCE.getDrawable.
        if (iv_tool_bar_right != null) {
            iv_tool_bar_right.setImageDrawable( android.support.design.util.AppUtils.INSTANCE.getDrawable(R.drawable.btn_toolbar_delete));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Both fragments are created once, in the constructor, so getItem returns the same instances
     * on every call. DownLoadActivity and DownloadFileFragment rely on this when they cast what
     * getItem returns.
     */
    public class DownloadPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        public DownloadPagerAdapter(FragmentManager fm) {
            super(fm);
            // This order must match the tab titles in initView: the list comes first normally and
            // the file page comes first in RTL.
            if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()){
                fragments.add(new DownloadFileFragment());
                fragments.add(new DownloadListFragment());
            }else{
                fragments.add(new DownloadListFragment());
                fragments.add(new DownloadFileFragment());
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

}
