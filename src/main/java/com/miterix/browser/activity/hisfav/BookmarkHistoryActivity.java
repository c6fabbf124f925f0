/*
 * Hosts the bookmark and history pages in a pager under a tab strip and owns the title-bar
 * controls for editing. Edit state lives in editMode. onEditClick posts EVT_BOOKMARK_EDIT, and
 * while editing the back icon becomes a select-all toggle that posts EVT_BOOKMARK_SELECT_ALL.
 * onEvent takes EVT_BOOKMARK_EDIT_FINISH and EVT_BOOKMARK_EDIT_SELECT_ALL back from the page.
 * Paging is locked while editing, and the page shown decides the status given to editDeleteButton.
 */
package com.miterix.browser.activity.hisfav;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.CommonTabLayout;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.hisfav.BHViewPager;
import com.miterix.browser.view.hisfav.EditDeleteButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签、历史界面
 */
public class BookmarkHistoryActivity extends BaseActivity implements EditDeleteButton.OnButtonClickListener {
    @Bind(R.id.ux)
    BHViewPager vp_bookmark_history;

    @Bind(R.id.gq)
    ImageView iv_back;

    @Bind(R.id.bs)
    CommonTabLayout bh_tab_layout;

    @Bind(R.id.t4)
    View tv_title_settings;

    @Bind(R.id.i4)
    View iv_right_btn;

    /**
     * Looked up directly in initView rather than bound by the view binder.
     */
    EditDeleteButton editDeleteButton;

    boolean editMode = false;
    boolean allSelected = false;

    /**
     * 0 selects the bookmark tab; any other value selects the history tab.
     */
    private int initialTab = 0;

    @Override
    public int getLayoutId() {
        return R.layout.a6;
    }

    @Override
    public void initView(View view) {
        // Read from the "bookmark_history_tab" extra, defaulting to 0 (bookmarks).
        initialTab = getIntent().getIntExtra("bookmark_history_tab", 0);
        List<String> titles = new ArrayList<>();
        // The tab order is reversed when AppUtils.INSTANCE.isRtlDefaultLocale() is true. The position mapping in the posted
        // runnable and in updateEditButtonStatus must flip with it.
        if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()) {
            titles.add(getResources().getString(R.string.bh_history_title));
            titles.add(getResources().getString(R.string.bh_bookmark_title));
        } else {
            titles.add(getResources().getString(R.string.bh_bookmark_title));
            titles.add(getResources().getString(R.string.bh_history_title));
        }
        bh_tab_layout.setViewPager(vp_bookmark_history);
        bh_tab_layout.setTextSize(getResources().getDimensionPixelSize(R.dimen.c0));
        bh_tab_layout.setTabTitles(titles);
        bh_tab_layout.setVisibility(View.VISIBLE);
        tv_title_settings.setVisibility(View.GONE);

        vp_bookmark_history.setAdapter(new BookmarkHistoryPagerAdapter(getSupportFragmentManager()));
        editDeleteButton = (EditDeleteButton) findViewById(R.id.cq);
        editDeleteButton.setVisibility(View.VISIBLE);
        iv_right_btn.setVisibility(View.GONE);
        editDeleteButton.setListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode the icon closes the screen; inside, it flips select-all, tells
                // the page and swaps the icon to match.
                if (!editMode) {
                    finish();
                } else {
                    allSelected = !allSelected;
                    EventUtils.post(EventConstants.EVT_BOOKMARK_SELECT_ALL, String.valueOf(allSelected));
                    iv_back.setImageResource(allSelected ? R.drawable.select_icon_large : R.drawable.select_empty_icon_large);
                }
            }
        });

        vp_bookmark_history.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateEditButtonStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posted so it runs after initView returns. The null check returns early if the bound
        // fields were cleared before then.
        vp_bookmark_history.post(new Runnable() {
            @Override
            public void run() {
                if(vp_bookmark_history == null ){
                    return;
                }
                // Example: initialTab = 0 with AppUtils.INSTANCE.isRtlDefaultLocale() true selects position 1, which holds the
                // bookmark title.
                vp_bookmark_history.setCurrentItem(initialTab == 0 ? (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale() ? 1 : 0) : (!android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale() ? 1 : 0), false);
                // The tab strip is synced by hand to the page just selected.
                bh_tab_layout.setCurrentIndex(vp_bookmark_history.getCurrentItem());
                updateEditButtonStatus(vp_bookmark_history.getCurrentItem());
            }
        });
        iv_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditClick();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // In edit mode, back leaves edit mode instead of closing the screen.
        if (editMode) {
            onEditClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDeleteClick() {
        new CustomDialog.Builder(this)
            .setTitle(R.string.bh_history_delete_title)
            .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    EventUtils.post(EventConstants.EVT_HISTORY_DELETE_ALL);
                    dialog.dismiss();
                }
            })
            .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                @Override
                public void onClick(CustomDialog dialog) {
                    dialog.dismiss();
                }
            })
            .create()
            .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the default EventBus when the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEditClick() {
        editMode = !editMode;
        EventUtils.post(EventConstants.EVT_BOOKMARK_EDIT);

        // Paging is disabled while editing, so the edit stays on the page where it began.
        vp_bookmark_history.setCanScroll(!editMode);
        if (editMode) {
            allSelected = false;
            iv_back.setImageResource(R.drawable.select_empty_icon_large);
        } else {
            iv_back.setImageResource(R.drawable.settings_back_icon);
        }
        // While editing, iv_right_btn, which also calls onEditClick, replaces editDeleteButton as
        // the exit control.
        if (editMode) {
            iv_right_btn.setVisibility(View.VISIBLE);
            editDeleteButton.setVisibility(View.GONE);
        } else {
            iv_right_btn.setVisibility(View.GONE);
            editDeleteButton.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onEvent(EventInfo eventInfo) {
        int id = eventInfo.getId();
        switch (id) {
            case EventConstants.EVT_BOOKMARK_EDIT_FINISH:
                editMode = !editMode;
                vp_bookmark_history.setCanScroll(!editMode);
                if (editMode) {
                    allSelected = false;
                    iv_back.setImageResource(R.drawable.select_empty_icon_large);
                } else {
                    iv_back.setImageResource(R.drawable.settings_back_icon);
                }

                break;
            case EventConstants.EVT_BOOKMARK_EDIT_SELECT_ALL:
                // The page sends "true" when every row is checked; any other text parses to false.
                boolean isAllSelect = Boolean.parseBoolean(eventInfo.getMsg());
                allSelected = isAllSelect;
                iv_back.setImageResource(allSelected ? R.drawable.select_icon_large : R.drawable.select_empty_icon_large);
                break;
        }
    }

    @Override
    public void onNightMode() {

    }


    /**
     * Maps a pager position to editDeleteButton's status: 0 for the bookmark page, 1 for the
     * history page, with positions flipped in RTL. For example, in RTL position 1 gives status 0.
     * Positions other than 0 and 1 leave the status unchanged.
     */
    private void updateEditButtonStatus(int position) {
        if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()) {
            if (position == 1) {
                editDeleteButton.setStatus(0);
            } else if (position == 0) {
                editDeleteButton.setStatus(1);
            }
        } else {
            if (position == 0) {
                editDeleteButton.setStatus(0);
            } else if (position == 1) {
                editDeleteButton.setStatus(1);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the raw pager position under "current_page".
        outState.putInt("current_page", vp_bookmark_history.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the saved position, defaulting to 0, without applying the RTL mapping.
        int currentPage = savedInstanceState.getInt("current_page", 0);
        vp_bookmark_history.setCurrentItem(currentPage);
    }
}
