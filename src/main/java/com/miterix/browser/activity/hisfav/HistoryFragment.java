/*
 * Shows browsing history as a paged, date-grouped list and handles its row actions. initView wires
 * the adapter to this fragment and starts loading page 1 in the background. As rows are bound, the
 * adapter asks for later pages, and loadPage starts a task only for a page above the highest one
 * requested so far. Each finished page is appended and decides whether the empty view shows and,
 * while this page is visible, whether the shared edit/delete button is enabled. A delete-all event
 * wipes the database and the list.
 */
package com.miterix.browser.activity.hisfav;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.browser.view.hisfav.EditDeleteButton;

import com.belbefen.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 历史记录页面
 */
public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener, HistoryAdapter.PageLoadListener, HistoryAdapter.MoreClickListener {

    @Bind(R.id.kn)
    StickyListHeadersListView lv_history;
    @Bind(R.id.tx)
    View v_history_empty;
    /**
     * Highest page requested so far; it starts at 1, matching the task created below.
     */
    int currentPage = 1;
    /**
     * Task for page 1, created with the field and started in initView; this is the task that
     * onDestroyView may cancel.
     */
    AsyncTask loadTask = new LoadHistoryTask(currentPage);
    HistoryAdapter adapter;
    private EditDeleteButton editDeleteButton;

    @Override
    public int getResID() {
        return R.layout.by;
    }

    @Override
    public void initView(View view) {
        setAlwaysShow(true);
        // The edit/delete button belongs to the host activity's layout, so it is looked up there.
        // The lookup returns null if the activity has no such view, which setUserVisibleHint
        // guards against.
        editDeleteButton = (EditDeleteButton) getActivity().findViewById(R.id.cq);
        adapter = new HistoryAdapter(getActivity());
        lv_history.setAdapter(adapter);
        adapter.setPageLoadListener(this);
        adapter.setMoreClickListener(this);
        lv_history.setOnItemClickListener(this);
        loadTask.execute();
    }

    @Override
    public void loadPage(long page) {
        // Requests for the current or an earlier page are ignored, so repeated binds of the same
        // rows start no duplicate loads. For example, every row from 35 on asks for page 2, but
        // only the first request starts a task.
        if (currentPage < page) {
            currentPage = (int) page;
            new LoadHistoryTask(currentPage).execute();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a first load that is still running is cancelled.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    @Override
    public void onEvent(EventInfo event) {
        if (event.getId() == EventConstants.EVT_HISTORY_DELETE_ALL) {
            HistoryDatabase.getInstance().clearAll();
            if (adapter != null) {
                adapter.clear();
            }
            // The shared button is disabled only while this page is the one being shown.
            if (getUserVisibleHint()) {
                android.support.design.util.AppUtils.INSTANCE.setEnabledRecursively(editDeleteButton, false);
            }
            v_history_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryItem historyItem = (HistoryItem) adapter.getItem(position);
        EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, historyItem.getUrl());
        // The address goes out as an event instead of being loaded here, and then the activity
        // finishes.
        getActivity().finish();
    }

    @Override
    public void onItemMoreClick(int x, int y, final int position) {
        MenuDialog menuDialog = new MenuDialog(getContext());
        final HistoryItem historyItem = (HistoryItem) adapter.getItem(position);
        // Menu entries are matched by their text, so the order of this list decides which action
        // each entry runs: 0 opens in the background, 1 adds a bookmark, 2 deletes.
        final List<String> list = new ArrayList<>();
        list.add(getString(R.string.web_menu_open_in_background));
        list.add(getString(R.string.menu_add_bookmarks));
        list.add(getString(R.string.bh_bookmark_delete));
        menuDialog.showItems(getView(), x, y, list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                if (list.get(position1).equals(list.get(0))) {
                    //后台开启
                    final String url = historyItem.getUrl();
                    TabManager.getInstance(getContext()).insertTab(url);
                    XToast.showToast(R.string.bh_bookmark_open_in_background);
                } else if (list.get(position1).equals(list.get(1))) {
                    //添加到书签
                    final BookmarkItem bookmarkItem = new BookmarkItem();
                    bookmarkItem.setTitle(historyItem.getTitle());
                    bookmarkItem.setUrl(historyItem.getUrl());
                    bookmarkItem.setUserName(AppConstants.USER_NAME);
                    bookmarkItem.setIconBytes(historyItem.getIconBytes());
                    bookmarkItem.setCreateAt(System.currentTimeMillis());
                    int result = BookmarkDao.getInstance().addBookmark(bookmarkItem);
                    // Only -2 (already exists) and 1 (success) are handled; any other result shows
                    // nothing.
                    switch (result) {
                        case -2:
                            XToast.showToast(R.string.shortcut_has_existed);
                            break;
                        case 1:
                            XToast.showToast(R.string.add_bookmark_success);
                            AnalyticsUtil.addBookmarkEvent(UrlUtils.getHost(historyItem.getUrl()));
                            EventUtils.post(EventConstants.EVT_ADD_BOOKMARK_FROM_HISTORY);
                            break;
                    }
                } else if (list.get(position1).equals(list.get(2))) {
                    // The entry is removed from the database by id, then from the adapter by
                    // object, and the list is refreshed because removeItem does not do so.
                    HistoryDatabase.getInstance().deleteHistory(historyItem.getId());
                    //从列表中移除
                    adapter.removeItem(historyItem);
                    adapter.notifyDataSetChanged();
                    // Shows the empty view when this removed the last entry.
                    if (adapter.getCount() == 0) {
                        v_history_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before initView has run, while the button field is still null.
        if (editDeleteButton == null) {
            return;
        }
        // Whether this page is becoming visible or hidden, the button's enabled state follows
        // whether the list has entries.
        android.support.design.util.AppUtils.INSTANCE.setEnabledRecursively(editDeleteButton, adapter != null && adapter.getCount() > 0);
    }

    /**
     * Queries one page off the main thread and merges it into the adapter when done.
     */
    class LoadHistoryTask extends AsyncTask {

        private int page;

        public LoadHistoryTask(int page) {
            this.page = page;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            LogUtils.debug("page: " + page);
            return HistoryDatabase.getInstance().queryPage((long) page);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The untyped AsyncTask returns the page as Object, so it is cast back to the list
            // type that queryPage produces.
            List<HistoryItem> historyList = (List<HistoryItem>) o;
            super.onPostExecute(historyList);
            // Drops the result when the empty view is no longer bound, for example after unbind.
            if (adapter != null && v_history_empty != null) {
                adapter.addItems(historyList);
                // The count covers all loaded entries, so an empty later page after earlier
                // non-empty pages still leaves the list shown as non-empty.
                if (adapter.getCount() == 0) {
                    v_history_empty.setVisibility(View.VISIBLE);
                    if (getUserVisibleHint()) {
                        android.support.design.util.AppUtils.INSTANCE.setEnabledRecursively(editDeleteButton, false);
                    }
                }else {
                    if (getUserVisibleHint()) {
                        android.support.design.util.AppUtils.INSTANCE.setEnabledRecursively(editDeleteButton, true);
                    }
                    v_history_empty.setVisibility(View.GONE);
                }
            }
        }

    }
}
