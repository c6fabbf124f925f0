/*
 * Shows the browser's main menu dialog: a grid of ten entries plus four separate buttons.
 * ButterKnife binds the grid, container and red-point views and the button clicks. initView
 * attaches MenuAdapter to the grid, which draws each row of menuItems and enables, disables or
 * selects entries from the current tab and settings. A grid tap goes to onItemClick, which
 * switches on the position and opens the matching screen, dialog or action, most of them after
 * dismissing the menu; button taps go to onClick. Both switches and the adapter's per-position
 * cases depend on the row order of menuItems.
 */
package com.miterix.browser.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.design.util.AppUtils;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.download.DownLoadActivity;
import com.miterix.browser.activity.download.DownloadListFileActivity;
import com.miterix.browser.activity.download.OfflinePageActivity;
import com.miterix.browser.activity.hisfav.BookmarkHistoryActivity;
import com.miterix.browser.activity.settings.ClearDataAdapter;
import com.miterix.browser.activity.settings.ClearDataAnimActivity;
import com.miterix.browser.activity.settings.SettingsActivity;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.activity.tab.WebTab;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseDialog;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.FileUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.webcore.MixedWebView;
import com.miterix.browser.webcore.view.BrowserWebView;
import com.miterix.downloader.DownloadBean;
import com.miterix.downloader.DownloadHelpers;
import com.miterix.downloader.DownloadListCallback;
import com.miterix.downloader.DownloadManager;
import com.miterix.downloader.DownloadQuery;
import com.belbefen.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MenuPopupDialog extends BaseDialog implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * One row per grid cell in display order, holding {icon drawable, title string} indexed by
     * COLUMN_ICON and COLUMN_TITLE. The position handled by onItemClick and by MenuAdapter.getView
     * is the row index, so inserting or reordering rows shifts every case in both switches.
     */
    private static final int[][] menuItems = new int[][]{
            {R.drawable.menu_bookmarks, R.string.bh_bookmark_title},
            {R.drawable.menu_history, R.string.bh_history_title},
            {R.drawable.menu_video, R.string.menu_video},
            {R.drawable.menu_downloads, R.string.base_download},
            {R.drawable.menu_tools, R.string.menu_tool_box},
            {R.drawable.menu_add_bookmark, R.string.menu_add_bookmarks},
            {R.drawable.menu_save_page, R.string.menu_save_page},
            {R.drawable.menu_night_mode, R.string.menu_night_time},
            {R.drawable.menu_no_image, R.string.menu_no_image},
            {R.drawable.menu_clear_complete, R.string.menu_clear_complete}
    };

    @Bind(R.id.el)
    GridView gv_table;
    @Bind(R.id.tz)
    View v_red_point;
    @Bind(R.id.kr)
    LinearLayout ly_dialog_container;

    public static final int COLUMN_ICON = 0;
    public static final int COLUMN_TITLE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.bp;
    }

    /**
     * Opens a confirmation dialog listing what can be cleared, backed by a ClearDataAdapter in its
     * MENU_CLEAR state. Cancel only closes it; OK gathers the adapter's entries and passes them to
     * ClearDataAnimActivity.start.
     */
    public void clearData() {
        View view = AppUtils.INSTANCE.inflateLayout(R.layout.bf);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.n8);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        final ClearDataAdapter listAdapter = new ClearDataAdapter(context, ClearDataAdapter.State.MENU_CLEAR);
        mRecyclerView.setAdapter(listAdapter);
        CustomDialog dialog =
                new CustomDialog.Builder(context)
                        .setView(view)
                        .setNegativeButton(R.string.base_cancel,
                                new CustomDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(CustomDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(R.string.base_ok,
                                new CustomDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(CustomDialog mDialog) {
                                        mDialog.dismiss();

                                        List<InDialogListItem> clearList = new ArrayList<>();
                                        // Every entry is passed on unchanged. When the entry whose
                                        // text matches the clear-cache string has selectId 2,
                                        // three extra entries with selectId 3, 4 and 5 are
                                        // appended right after it; no other entry adds anything.
                                        // For an adapter list of four entries with that cache
                                        // entry at selectId 2, clearList holds seven.
                                        for (InDialogListItem listItem : listAdapter.getListData()) {
                                            clearList.add(listItem);
                                            // The match is by displayed text, so it relies on the
                                            // adapter using the same settings_clear_cache string;
                                            // Objects.equals also copes with a null display
                                            // string.
                                            if(Objects.equals(listItem.getDisplayStr(),AppUtils.INSTANCE.getString(R.string.settings_clear_cache))
                                                    && listItem.getSelectId() ==2){
                                                InDialogListItem cache = new InDialogListItem();
                                                cache.setSelectId(3);
                                                InDialogListItem dataBase = new InDialogListItem();
                                                dataBase.setSelectId(4);
                                                InDialogListItem data = new InDialogListItem();
                                                data.setSelectId(5);
                                                clearList.add(cache);
                                                clearList.add(dataBase);
                                                clearList.add(data);
                                            }
                                        }
                                        // anim
                                        ClearDataAnimActivity.start(context, clearList);
                                        AnalyticsUtil.logEvent("menu_clear");
                                    }
                                }).create();
        dialog.show();
    }

    @Override
    protected void initView(View view) {
        // The dialog-level red point is hidden here; MenuAdapter drives the per-cell one on the
        // downloads entry.
        gv_table.setAdapter(new MenuAdapter());
        gv_table.setOnItemClickListener(this);
        v_red_point.setVisibility(View.GONE);
    }

    @Override
    @OnClick({R.id.dl, R.id.dj, R.id.dq, R.id.du})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dl:
                //直接退出APP,不再恢复标签页
                TabManager.clearTabCache();

                // set to restore loading
                TabManager manager = TabManager.getInstance(context);
                manager.setRestoring(true);

                // remove this dialog
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(this);
                ft.commitAllowingStateLoss();

                // finish activity
                ((Activity)context).finish();

                AnalyticsUtil.logEvent("menu_exit");
                break;
            // Both of these ids only close the menu.
            case R.id.dj:
            case R.id.dq:
                dismiss();
                break;
            case R.id.du:
                dismiss();
                view.getContext().startActivity(new Intent(view.getContext(), SettingsActivity.class));
                AnalyticsUtil.logEvent("menu_settings");
                break;
        }
    }

    /**
     * Click event on table menu items
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no current tab, none of the grid entries does anything, not even closing the menu.
        WebTab tab = TabManager.getInstance(context).getCurrentTab();
        if (tab == null) {
            return;
        }
        switch (position) {
            case 0:
                dismiss();
                Intent intentBookmark = new Intent(context, BookmarkHistoryActivity.class);
                intentBookmark.putExtra("bookmark_history_tab", 0);
                context.startActivity(intentBookmark);

                AnalyticsUtil.logEvent("menu_bookmarks");
                break;
            case 1:
                dismiss();
                Intent intentHistory = new Intent(context, BookmarkHistoryActivity.class);
                intentHistory.putExtra("bookmark_history_tab", 1);
                context.startActivity(intentHistory);

                AnalyticsUtil.logEvent("menu_history");
                break;
            case 2:
                dismiss();
                // The callback is registered before queryDownloads, so the loaded list is not
                // missed. It removes itself after the first delivery, so later download queries
                // don't reopen the video screen.
                DownloadManager.getInstance().addCallback(new DownloadListCallback() {
                    @Override
                    public void onDownloadListLoaded(DownloadQuery query, List<DownloadBean> result) {
                        super.onDownloadListLoaded(query, result);
                        List<DownloadBean> video_infos = new ArrayList<>();
                        for (DownloadBean downloadBean : result) {
                            // Keeps only finished downloads whose MIME type contains "video", e.g.
                            // "video/mp4"; entries with no MIME type are skipped. The cast below
                            // holds because video_infos is an ArrayList.
                            if (downloadBean.getStatus() == DownloadHelpers.STATUS_SUCCESS && downloadBean.getMimeType() != null) {
                                if (downloadBean.getMimeType().contains("video")) {
                                    video_infos.add(downloadBean);
                                }
                            }
                        }
                        Intent intent = new Intent(context, DownloadListFileActivity.class);
                        intent.putParcelableArrayListExtra("info", (ArrayList<? extends Parcelable>) video_infos);
                        intent.putExtra("title", AppUtils.INSTANCE.getString(R.string.download_file_video));
                        context.startActivity(intent);

                        AnalyticsUtil.logEvent("menu_video");
                        DownloadManager.getInstance().removeCallback(this);
                    }
                });
                DownloadManager.getInstance().queryDownloads(new DownloadQuery());
                break;
            case 3:
                dismiss();
                context.startActivity(new Intent(context, DownLoadActivity.class));

                AnalyticsUtil.logEvent("menu_download");
                break;
            case 4:
                dismiss();
                // The tools menu is shown as a separate dialog fragment, tagged toolMenu, through
                // the same fragment manager after this menu is dismissed.
                new MenuToolsDialog().show(getFragmentManager(), "toolMenu");

                AnalyticsUtil.logEvent("menu_tools");
                break;
            case 5:
                dismiss();
                Utils.addBookmarks(context);
                break;
            case 6:
                // Returns without dismissing when the current tab is the home page or when
                // MenuAdapter disabled the cell (home page, still loading, error page or no web
                // view), so the menu stays open.
                if (tab.isHomePage() || !view.isEnabled()) {
                    return;
                }
                dismiss();
                BrowserWebView webView = TabManager.getInstance(context).getCurrentWebView();
                if (webView != null) {
                    // The archive is written as the webpage directory, a separator, a file name
                    // built from the page title and ".mht". The toast's action opens
                    // OfflinePageActivity.
                    String filename = FileUtils.getOfflinePageFileName(webView.getTitle());
                    webView.saveWebArchive(FileUtils.getWebpagePath() + File.separator + filename + ".mht");

                    XToast.showToast(R.string.download_toast_offlinepage, R.string.download_toast_view, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, OfflinePageActivity.class);
                            context.startActivity(intent);
                        }
                    });
                    AnalyticsUtil.savePageHostEvent(UrlUtils.getHost(webView.getUrl()));
                }

                AnalyticsUtil.logEvent("menu_save_page_disable");
                break;
            case 7:
                // The event is posted before the menu is dismissed; the night-mode change itself
                // is left to whoever handles EVT_FUNCTION_NIGHT_ANIM.
                EventUtils.post(EventConstants.EVT_FUNCTION_NIGHT_ANIM);
                dismiss();

                AnalyticsUtil.logEvent("menu_night_time");
                break;
            case 8:
                dismiss();
                String[] picModes = context.getResources().getStringArray(R.array.c);
                List<InDialogListItem> picModeList = new ArrayList<>();
                // Builds one list item per string in the picture-mode array: its id is the array
                // index, and every item carries the current mode as selectId. Choosing an item
                // stores its index as the new mode; for example, tapping the second entry sets
                // mode 1.
                for (int i = 0; i < picModes.length; i++) {
                    InDialogListItem item = new InDialogListItem();
                    item.setId(i);
                    item.setDisplayStr(picModes[i].toString());
                    item.setSelectId(SettingsHelper.getPicMode());
                    picModeList.add(item);
                }
                new CustomDialog.Builder(context)
                        .setNegativeButton(R.string.settings_dialog_cancel, null)
                        .setTitle("")
                        .setMessage("")
                        .setRecyclerData(picModeList, new CustomDialog.OnItemClick() {
                            @Override
                            public void onItemClick(InDialogListItem item) {
                                SettingsHelper.setPicMode(item.getId());
                            }
                        })
                        .create().show();

                AnalyticsUtil.logEvent("menu_no_image");
                break;
            case 9:
                dismiss();
                // The menu is dismissed first; the clear-data confirmation is a separate
                // CustomDialog built from context.
                clearData();
                break;
        }


    }

    /**
     * Caches the four views of one grid cell so that getView doesn't repeat findViewById on
     * recycled cells.
     */
    public static class MenuHolder {
        public View v_item;
        public ImageView iv_item_icon;
        public TextView tv_item_title;
        public View view_item_red_point;

        public MenuHolder(View view) {
            v_item = view;
            iv_item_icon = (ImageView) view.findViewById(R.id.hp);
            tv_item_title = (TextView) view.findViewById(R.id.sa);
            view_item_red_point = (View) view.findViewById(R.id.uo);
        }
    }

    /**
     * Serves the rows of menuItems to the grid. getItem and getItemId carry no data, since clicks
     * are handled by position.
     */
    public class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MenuHolder holder;
            if (view != null) {
                holder = (MenuHolder) view.getTag();
            } else {
                view = LayoutInflater.from(BrowserApp.getAppContext()).inflate(R.layout.bo, viewGroup, false);
                holder = new MenuHolder(view);
                view.setTag(holder);
            }

            holder.iv_item_icon.setImageResource(menuItems[i][COLUMN_ICON]);
            holder.tv_item_title.setText(menuItems[i][COLUMN_TITLE]);

            //  show red point on menu item of downloads if there is
            if (menuItems[i][COLUMN_TITLE] == R.string.base_download) {
                Boolean red_circle = SPUtils.getBoolean("key_download_notice");
                holder.view_item_red_point.setVisibility(red_circle ? View.VISIBLE : View.GONE);
            }

            WebTab tab = TabManager.getInstance(context).getCurrentTab();
            if (tab != null) {
                MixedWebView webView = tab.webView;

                switch (i) {
                    // Add-bookmark (5) is disabled on the home page. Save-page (6) is enabled only
                    // on a non-home page whose web view exists, has finished loading and isn't
                    // showing an error page, and onItemClick checks that enabled state.
                    // setEnabledRecursively applies the state to the cell and its children.
                    case 5:
                        AppUtils.INSTANCE.setEnabledRecursively(holder.v_item, !tab.isHomePage());
                        break;
                    case 6:
                        if (!tab.isHomePage() && (webView != null) && !webView.isLoading() && !webView.isShowingErrorPage()) {
                            AppUtils.INSTANCE.setEnabledRecursively(holder.v_item, true);
                        } else {
                            AppUtils.INSTANCE.setEnabledRecursively(holder.v_item, false);
                        }
                        break;
                    case 7:
                        // Night mode (7) and picture mode (8) are shown through the selected state
                        // of their icon and title. Picture mode counts as selected for any stored
                        // mode other than 0.
                        holder.iv_item_icon.setSelected(SettingsHelper.isNightMode());
                        holder.tv_item_title.setSelected(SettingsHelper.isNightMode());
                        break;
                    case 8:
                        holder.iv_item_icon.setSelected(SettingsHelper.getPicMode() != 0);
                        holder.tv_item_title.setSelected(SettingsHelper.getPicMode() != 0);
                        break;
                }

            }

            return view;
        }
    }
}
