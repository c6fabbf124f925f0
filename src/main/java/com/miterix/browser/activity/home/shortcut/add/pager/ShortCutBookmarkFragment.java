/*
 * Lists the user's saved bookmarks so any of them can be added as a shortcut. initView sets up a
 * vertical list with a bookmark-type ShortCutAdapter, then asks the EventBus to load all
 * bookmarks. The result is copied into ExtensionsItem rows carrying title, URL and icon bytes and
 * handed to the adapter. With no bookmarks, the empty layout is shown and the list stays empty.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ExtensionsItem;
import com.miterix.browser.db.BookmarkDao;

import java.util.ArrayList;
import java.util.List;

import lib.async.task.EventBus;

public class ShortCutBookmarkFragment extends BaseFragment {

    @Bind(R.id.al)
    RecyclerView shortCutListRv;

    @Bind(R.id.cu)
    View empty_layout;

    private ShortCutAdapter bookmarkAdapter;

    @Override
    public int getResID() {
        return R.layout.c3;
    }

    @Override
    public void initView(View v) {
        // The layout manager and adapter are attached before the load starts, so onResult only has
        // to supply the rows.
        shortCutListRv.setLayoutManager(new LinearLayoutManager(getContext()));
        bookmarkAdapter = new ShortCutAdapter(ShortCutAdapter.VIEW_TYPE_BOOKMARK);
        shortCutListRv.setAdapter(bookmarkAdapter);
        EventBus.getInstance().request(new EventBus.Callback() {
            @Override
            public Object loadData() {
                return BookmarkDao.getInstance().getAllBookmarks();
            }

            @Override
            public void onResult(Object result) {
                // onResult casts its argument to the bookmark list that loadData returns.
                List<BookmarkItem> bookmarkItems = (List<BookmarkItem>) result;
                if (bookmarkItems == null || bookmarkItems.size() <= 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    List<ExtensionsItem> items = new ArrayList<>();
                    // No icon URL is set on these rows, so the adapter shows and saves each
                    // bookmark's stored icon bytes instead.
                    for (BookmarkItem bookmarkItem : bookmarkItems) {
                        ExtensionsItem item = new ExtensionsItem();
                        item.setName(bookmarkItem.getTitle());
                        item.setDestination(bookmarkItem.getUrl());
                        item.setIconBytes(bookmarkItem.getIconBytes());
                        items.add(item);
                    }
                    bookmarkAdapter.setItems(items);
                }
            }
        });
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }
}
