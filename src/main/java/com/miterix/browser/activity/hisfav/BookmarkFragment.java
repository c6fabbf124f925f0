/*
 * Shows the saved bookmarks in a vertical list and runs an edit mode in which rows can be
 * selected, deleted, edited or dragged into a new order. LoadBookmarksTask reads the bookmarks off
 * the main thread and hands them to the adapter. The host activity drives edit mode through
 * EventUtils events (EVT_BOOKMARK_EDIT, EVT_BOOKMARK_SELECT_ALL). This fragment posts
 * EVT_BOOKMARK_EDIT_FINISH and EVT_BOOKMARK_EDIT_SELECT_ALL back, so the activity's title bar
 * stays in step. selectedItems is handed to the adapter in initView. Slide and fade animations on
 * the visible rows and on the bottom bar show and hide the editing controls.
 */
package com.miterix.browser.activity.hisfav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.hub.browser.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.BookmarkDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.MenuDialog;
import com.miterix.browser.view.hisfav.EditDeleteButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 书签界面
 */
public class BookmarkFragment extends BaseFragment implements BookmarkAdapter.OnItemActionListener, View.OnClickListener, BookmarkAdapter.OnItemMoreClickListener {


    /**
     * Looked up through getActivity() rather than in this fragment's view, and enabled only while
     * the list has at least one bookmark.
     */
    private EditDeleteButton editDeleteButton;
    private View deleteButton;
    private View modifyButton;
    private View toggleButton;
    /**
     * Made visible when a load returns no bookmarks or a delete empties the list.
     */
    private View emptyView;
    private BookmarkAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * Bookmarks currently checked in edit mode. Cleared after a delete, when the bottom bar hides,
     * and on every select-all event.
     */
    private List<BookmarkItem> selectedItems = new ArrayList<>();
    /**
     * Flipped only by toggleEditMode, so every call inverts the current state.
     */
    private boolean editMode = false;
    /**
     * Slid vertically: translationY 0 means shown and slideDistance means hidden, each checked
     * with a 5 px tolerance.
     */
    private View bottomBar;

    private ItemTouchHelper itemTouchHelper;

    /**
     * Set in initView. Both offsets are negated when AppUtils.INSTANCE.isRtlDefaultLocale() is true, so the slide direction flips
     * with it.
     */
    private int leftSwipeOffset;
    private int rightSwipeOffset;

    /**
     * Sum of two dimensions, computed in initView; this is the translationY at which the bottom
     * bar counts as hidden.
     */
    int slideDistance;

    /**
     * The database delete runs first, and the in-memory list changes only if the DAO reports
     * success, so a failed delete leaves the list and the selection untouched.
     */
    private void deleteSelectedBookmarks() {
        boolean result = BookmarkDao.getInstance().deleteBookmarks(selectedItems);
        if (result) {
            // Must run before selectedItems.clear(), or removeAll would have nothing to remove.
            adapter.getBookmarks().removeAll(selectedItems);
            selectedItems.clear();
            adapter.notifyDataSetChanged();

            if (adapter.getBookmarks().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            // Disables the activity's edit control once no bookmarks remain.
            android.support.design.util.AppUtils.INSTANCE.setEnabledRecursively(editDeleteButton, adapter.getItemCount() != 0);
            EventUtils.post(EventConstants.EVT_BOOKMARK_EDIT_FINISH);
            // Guarded because toggleEditMode only flips the flag; calling it outside edit mode
            // would enter edit mode instead of leaving it.
            if (editMode) {
                toggleEditMode();
            }
            hideBottomBar();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.md:
                // Deletion waits for the positive button; cancel just closes the dialog.
                new CustomDialog.Builder(getActivity())
                    .setTitle(R.string.bh_bookmark_delete_title)
                    .setNegativeButton(R.string.base_cancel, null)
                    .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(CustomDialog dialog) {
                            deleteSelectedBookmarks();
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
                break;
            case R.id.me:
                // Tells the activity editing is over, then leaves edit mode and slides the bar
                // away, the same closing steps as after a delete.
                EventUtils.post(EventConstants.EVT_BOOKMARK_EDIT_FINISH);
                if (editMode) {
                    toggleEditMode();
                }
                hideBottomBar();
                break;
            case R.id.mf:
                // Acts on the first selected item; the modify button is enabled only when exactly
                // one item is selected, so that item is the only one.
                if (selectedItems.size() > 0) {
                    BookmarkItem item = selectedItems.get(0);
                    modifyBookmark(item);
                }
                break;
        }
    }


    @Override
    public void onEvent(EventInfo eventInfo) {
        int id = eventInfo.getId();
        switch (id) {
            case EventConstants.EVT_BOOKMARK_EDIT:
                toggleEditMode();
                if (editMode) {
                    float translateY = bottomBar.getTranslationY();
                    // The bar slides up only if it is at its hidden position, within 5 px. For
                    // example, with slideDistance 120 and translationY 118, |118 - 120| = 2 < 5,
                    // so it animates from 120 to 0; a repeat event while it is shown does nothing.
                    if (Math.abs((int) translateY - slideDistance) < 5) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "translationY", slideDistance, 0);
                        animator.setDuration(400);
                        animator.start();
                        // The listener is added after start(), but the animation runs on later
                        // frames, so its end callback still arrives.
                        animator.addListener(new BookmarkPaddingListener(this));
                    }
                } else {
                    hideBottomBar();
                }
                break;
            case EventConstants.EVT_BOOKMARK_SELECT_ALL:
                // The message is the text "true" or "false"; parseBoolean yields false for
                // anything else, including null.
                boolean allSelect = Boolean.parseBoolean(eventInfo.getMsg());
                selectedItems.clear();
                // 全选
                if (allSelect) {
                    // Select-all copies every loaded bookmark; with false the list stays empty,
                    // which means deselect all.
                    selectedItems.addAll(adapter.getBookmarks());
                }
                // Same button rules as onSelectItem: modify needs exactly one selected item,
                // delete needs at least one.
                if (selectedItems.size() == 1) {
                    modifyButton.setEnabled(true);
                } else {
                    modifyButton.setEnabled(false);
                }
                if (selectedItems.size() == 0) {
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setEnabled(true);
                }
                // Rebinds the rows so their check boxes show the new selection.
                adapter.notifyDataSetChanged();
                break;
            case EventConstants.EVT_ADD_BOOKMARK_FROM_HISTORY:
                // Reloads the whole list from the database instead of inserting the single new
                // row.
                new LoadBookmarksTask().execute();
                break;
        }
    }

    /**
     * Request code that onActivityResult matches to apply an edited bookmark.
     */
    public static final int MODIFY_BOOKMARK = 10000;

    /**
     * 书签修改
     */
    private void modifyBookmark(BookmarkItem item) {
        // Sends the item under the "modify_item" key; onActivityResult reads the edited copy back
        // under the same key.
        Intent intent = new Intent(getActivity(), BookmarkModifyActivity.class);
        intent.putExtra("modify_item", item);
        getActivity().startActivityForResult(intent, MODIFY_BOOKMARK);
    }

    /**
     * 切换编辑模式
     */
    private void toggleEditMode() {
        // The adapter gets the new mode before the visible rows are animated.
        editMode = !editMode;
        adapter.setSelectMode(editMode);
        // Only rows currently attached to the RecyclerView are animated, and the loop returns at
        // the first missing child.
        for (int i = 0; i <= layoutManager.getChildCount(); i++) {
            View childView = recyclerView.getChildAt(i);
            if (childView == null) {
                return;
            }
            View item = childView.findViewById(R.id.k2);
            View actions = childView.findViewById(R.id.gr);
            CheckBox checkBox = (CheckBox) childView.findViewById(R.id.b5);
            View more = childView.findViewById(R.id.gt);
            ObjectAnimator itemSlideAnimator;
            ObjectAnimator actionsSlideAnimator;
            ObjectAnimator alphaAnimator;
            AnimatorSet animatorSet = new AnimatorSet();
            if (editMode) {
                // 设置Item padding：在编辑模式下拉宽，不编辑时收窄
                if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()) {
                    // In edit mode the end-side padding triples to make room for the slid content;
                    // RTL puts it on the left. For example, with bu = 16 px the padding is 48 px
                    // while editing and 16 px otherwise.
                    item.setPadding(getResources().getDimensionPixelSize(R.dimen.bu) * 3, 0, 0, 0);
                } else {
                    item.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.bu) * 3, 0);
                }
                // Content moves by leftSwipeOffset while the actions move the opposite way by
                // rightSwipeOffset; initView already set both signs for RTL.
                itemSlideAnimator = ObjectAnimator.ofFloat(item, "translationX", 0, leftSwipeOffset);
                actionsSlideAnimator = ObjectAnimator.ofFloat(actions, "translationX", 0, -rightSwipeOffset);
                alphaAnimator = ObjectAnimator.ofFloat(childView, "alpha", 1f, 0.5F);
                // Every visible check box starts unchecked on entering edit mode.
                checkBox.setChecked(false);
                more.setVisibility(View.GONE);
            } else {
                itemSlideAnimator = ObjectAnimator.ofFloat(item, "translationX", leftSwipeOffset, 0);
                actionsSlideAnimator = ObjectAnimator.ofFloat(actions, "translationX", -rightSwipeOffset, 0);
                // Starts from 0.5 only if the row is already dimmed, so a row at full opacity does
                // not jump to half and back.
                float value = childView.getAlpha() != 1 ? 0.5F : 1F;
                alphaAnimator = ObjectAnimator.ofFloat(childView, "alpha", value, 1F);

                if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()) {
                    item.setPadding(getResources().getDimensionPixelSize(R.dimen.bu), 0, 0, 0);
                } else {
                    item.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.bu), 0);
                }
                more.setVisibility(View.VISIBLE);
            }

            animatorSet.playTogether(itemSlideAnimator, actionsSlideAnimator, alphaAnimator);
            // 300 ms for the rows, against 400 ms for the bottom bar slides.
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    /**
     * 退出编辑模式
     */
    private void hideBottomBar() {
        float translateY = bottomBar.getTranslationY();
        if (Math.abs((int) translateY - 0) < 5) {
            recyclerView.setPadding(0, 0, 0, 0);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(bottomBar, "translationY", 0, slideDistance);
            objectAnimator.setDuration(400);
            objectAnimator.start();
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    modifyButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                }
            });
            // The selection is cleared immediately, while the buttons are disabled only after the
            // 400 ms slide.
            selectedItems.clear();
        }
    }

    /**
     * Used by toggleEditMode to reach the attached row views by index.
     */
    RecyclerView recyclerView;

    @Override
    public int getResID() {
        return R.layout.bv;
    }

    @Override
    public void initView(View view) {
        setAlwaysShow(true);
        editDeleteButton = (EditDeleteButton) getActivity().findViewById(R.id.cq);
        recyclerView = (RecyclerView) view.findViewById(R.id.n7);
        bottomBar = view.findViewById(R.id.k3);
        emptyView = view.findViewById(R.id.tr);

        // Allows dragging only; long-press drag and swipe are both turned off below, so drags
        // start through the helper handed to the adapter.
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The in-memory list is swapped first, so the two get() calls return the items
                // already in their new places, and the DAO swaps their create times so the stored
                // order matches. For example, dragging row 2 over row 3 swaps items 2 and 3 in the
                // list, passes both to the DAO and moves the row from 2 to 3.
                Collections.swap(adapter.getBookmarks(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
                BookmarkDao.getInstance().swapCreateTime((BookmarkItem) adapter.getBookmarks().get(viewHolder.getAdapterPosition()), (BookmarkItem) adapter.getBookmarks().get(target.getAdapterPosition()));
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
                    final int swipeFlags = 0;
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                } else if (layoutManager instanceof LinearLayoutManager) {
                    final int linearLayoutManager = ((LinearLayoutManager) layoutManager).getOrientation();
                    int dragFlags = 0;
                    int swipeFlags = 0;
                    // 横方向
                    if (linearLayoutManager == LinearLayoutManager.HORIZONTAL) {
                        swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    }
                    // 竖方向
                    else if (linearLayoutManager == LinearLayoutManager.VERTICAL) {
                        swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                    return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
                }
                // Any other layout manager gets no movement at all.
                return 0;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BookmarkAdapter(getActivity());
        adapter.setTouchHelper(itemTouchHelper);
        adapter.setItemListener(this);
        adapter.setSelectedItems(selectedItems);
        adapter.setMoreClickListener(this);
        recyclerView.setAdapter(adapter);

        deleteButton = view.findViewById(R.id.md);
        modifyButton = view.findViewById(R.id.mf);
        toggleButton = view.findViewById(R.id.me);

        deleteButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);

        // For example, dimensions of 48 px and 8 px give slideDistance 56, so the hidden bar sits
        // 56 px below its shown place.
        int paddingButtom = getResources().getDimensionPixelSize(R.dimen.bs);
        slideDistance = paddingButtom + getResources().getDimensionPixelSize(R.dimen.bq);
        if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()) {
            leftSwipeOffset = -getResources().getDimensionPixelSize(R.dimen.bz);
            rightSwipeOffset = -getResources().getDimensionPixelSize(R.dimen.bm);
        } else {
            leftSwipeOffset = getResources().getDimensionPixelSize(R.dimen.bz);
            rightSwipeOffset = getResources().getDimensionPixelSize(R.dimen.bm);
        }

        // First load of the list.
        new LoadBookmarksTask().execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MODIFY_BOOKMARK:
                if (data != null && data.getSerializableExtra("modify_item") != null) {
                    BookmarkItem bookmarkItem = (BookmarkItem) data.getSerializableExtra("modify_item");
                    if (adapter.getBookmarks() != null) {
                        Iterator<BookmarkItem> iterator = adapter.getBookmarks().iterator();
                        while (iterator.hasNext()) {
                            BookmarkItem item = iterator.next();
                            if (item.getId() == bookmarkItem.getId()) {
                                item.setTitle(bookmarkItem.getTitle());
                                item.setUrl(bookmarkItem.getUrl());
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onClickItem(BookmarkItem item) {
        EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, UrlUtils.verifyUrl(item.getUrl()));
        getActivity().finish();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (editDeleteButton == null) {
            return;
        }
        if (adapter != null && adapter.getItemCount() > 0) {
            android.support.design.util.AppUtils.INSTANCE.setEnabledRecursively(editDeleteButton, true);
        } else {
            android.support.design.util.AppUtils.INSTANCE.setEnabledRecursively(editDeleteButton, false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemMoreClick(int x, int y, int position) {
        // The bookmark is captured now; the popup's own position parameter shadows this one inside
        // the listener.
        final BookmarkItem bookmarkItem = (BookmarkItem) adapter.getBookmarks().get(position);
        MenuDialog menuDialog = new MenuDialog(getContext());
        final List<String> items = new ArrayList<>();
        items.add(getString(R.string.web_menu_open_in_background));
        items.add(getString(R.string.bh_bookmark_modify));
        // Pops up at x, y over the list. Entries are told apart by comparing their text with the
        // first and second labels.
        menuDialog.showItems(recyclerView, x, y, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (items.get(position).equals(items.get(0))) {
                    String url = bookmarkItem.getUrl();
                    // Adds a tab for the url and shows a toast while staying on this screen,
                    // unlike onClickItem, which finishes the activity.
                    TabManager.getInstance(getContext()).insertTab(url);
                    XToast.showToast(R.string.bh_bookmark_open_in_background);
                } else if (items.get(position).equals(items.get(1))) {
                    modifyBookmark(bookmarkItem);
                }
            }
        });
    }

    @Override
    public void onNightMode() {

    }


    @Override
    public void onSelectItem(BookmarkItem item) {
        // 编辑
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }
        EventUtils.post(EventConstants.EVT_BOOKMARK_EDIT_SELECT_ALL, selectedItems.size() == adapter.getItemCount() ? String.valueOf(true) : String.valueOf(false));
        if (selectedItems.size() == 1) {
            modifyButton.setEnabled(true);
        } else {
            modifyButton.setEnabled(false);
        }

        // Same button rules as the select-all event: modify needs exactly one, delete needs at
        // least one.
        if (selectedItems.size() == 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Raw AsyncTask: doInBackground reads every bookmark from the DAO, and onPostExecute applies
     * the result on the main thread.
     */
    class LoadBookmarksTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return BookmarkDao.getInstance().getAllBookmarks();
        }

        @Override
        protected void onPostExecute(Object result) {
            List<BookmarkItem> bookmarkItems = (List<BookmarkItem>) result;
            super.onPostExecute(bookmarkItems);
            // Null and empty results both show the empty view. The activity's edit control is
            // changed only while this page is the visible one, because the activity owns a single
            // control.
            if (bookmarkItems == null || bookmarkItems.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                if (getUserVisibleHint()) {
                    android.support.design.util.AppUtils.INSTANCE.setEnabledRecursively(editDeleteButton, false);
                }
            } else {
                emptyView.setVisibility(View.GONE);
                if (getUserVisibleHint()) {
                    android.support.design.util.AppUtils.INSTANCE.setEnabledRecursively(editDeleteButton, true);
                }
            }
            // The adapter receives the result even when it is null.
            adapter.setBookmarks(bookmarkItems);
        }
    }
}
