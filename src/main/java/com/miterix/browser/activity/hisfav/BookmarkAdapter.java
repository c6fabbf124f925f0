/*
 * Shows bookmarks in a RecyclerView with a normal mode and a select mode, and reports taps,
 * selection toggles, overflow-button taps and drag starts to the owning screen. The caller
 * supplies the list, the selected-items list, the mode flag, the ItemTouchHelper and the listeners
 * through setters. onBindViewHolder sets only title, checkbox and icon. updateLayoutState applies
 * padding, slide offset, alpha and overflow visibility when a row is attached or detached.
 * setSelectMode only stores the flag, so rows change layout the next time updateLayoutState runs
 * for them.
 */
package com.miterix.browser.activity.hisfav;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.bean.BookmarkItem;
import com.miterix.browser.utils.ImageUtils;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied; getBookmarks hands back the same instance, and onClick reads
     * it by adapter position.
     */
    private List<BookmarkItem> bookmarks;
    LayoutInflater inflater;
    private ItemTouchHelper touchHelper;
    private OnItemActionListener listener;
    private boolean selectMode = false;
    /**
     * Owned by the caller and only read here. Null means no row shows as checked, and taps in
     * select mode change nothing.
     */
    private List<BookmarkItem> selectedItems;
    Context context;
    private OnItemMoreClickListener moreClickListener;

    public List<BookmarkItem> getBookmarks() {
        return bookmarks;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void setItemListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setMoreClickListener(OnItemMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setBookmarks(List<BookmarkItem> bookmarks) {
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectedItems(List<BookmarkItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public int getItemCount() {
        return bookmarks == null? 0 : bookmarks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookmarkViewHolder(inflater.inflate(R.layout.d5,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
        final BookmarkItem item = bookmarks.get(bookmarkViewHolder.getAdapterPosition());
        boolean selected;
        // Membership uses List.contains, so BookmarkItem.equals decides which rows show as
        // checked.
        if (selectedItems != null) {
            selected = selectedItems.contains(item);
        }else {
            selected = false;
        }
        bookmarkViewHolder.tv_bookmark_title.setText(item.getTitle());
        bookmarkViewHolder.cb_bookmark_item.setChecked(selected);

        // Null or zero-length icon data falls back to the default web icon.
        if (item.getIconBytes() != null && item.getIconBytes().length > 0) {
            ImageUtils.loadBytes(bookmarkViewHolder.iv_bookmark_icon,item.getIconBytes());
        }else {
            bookmarkViewHolder.iv_bookmark_icon.setImageResource(R.drawable.web_defult_icon);
        }
    }

    /**
     * Layout state is reapplied on attach and detach, so a recycled row picks up the current
     * select mode; onBindViewHolder does not touch it.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
        super.onViewAttachedToWindow(bookmarkViewHolder);
        bookmarkViewHolder.updateLayoutState();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
        super.onViewDetachedFromWindow(bookmarkViewHolder);
        bookmarkViewHolder.updateLayoutState();
    }

    /**
     * Pixel distances read once in the constructor: how far the row slides in select mode and how
     * far the drag handle moves the other way.
     */
    private int maxSlideOffset;
    private int dragIconOffset;
    public BookmarkAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.maxSlideOffset = context.getResources().getDimensionPixelSize(R.dimen.bz);
        this.dragIconOffset = context.getResources().getDimensionPixelSize(R.dimen.bm);
    }

    class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnTouchListener {
        @Bind(R.id.k2)
        LinearLayout ll_bookmark_item;
        @Bind(R.id.rb)
        TextView tv_bookmark_title;
        @Bind(R.id.gr)
        View iv_bookmark_drag;
        @Bind(R.id.gs)
        ImageView iv_bookmark_icon;
        @Bind(R.id.b5)
        CheckBox cb_bookmark_item;
        @Bind(R.id.gt)
        ImageView iv_bookmark_more;
        View rootView;

        public void updateLayoutState() {
            // In select mode the end padding is three times the normal value, for example 48px
            // instead of 16px if R.dimen.bu is 16px. The row also slides by maxSlideOffset, and
            // the overflow button is hidden.
            if (selectMode){
                // mirrored padding and slide direction for the other layout direction
                if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()) {
                    ll_bookmark_item.setPadding(context.getResources().getDimensionPixelSize(R.dimen.bu)*3,0,0,0);

                    // Row and drag handle move together, and only when the row is not already at
                    // its slide offset; repeated attach and detach calls leave them where they
                    // are.
                    if (ll_bookmark_item.getTranslationX() != -maxSlideOffset) {
                        ll_bookmark_item.setTranslationX(-maxSlideOffset);
                        iv_bookmark_drag.setTranslationX(dragIconOffset);
                    }
                }else {
                    ll_bookmark_item.setPadding(0,0,context.getResources().getDimensionPixelSize(R.dimen.bu)*3,0);

                    if (ll_bookmark_item.getTranslationX() != maxSlideOffset) {
                        ll_bookmark_item.setTranslationX(maxSlideOffset);
                        iv_bookmark_drag.setTranslationX(-dragIconOffset);
                    }
                }
                // Unchecked rows are drawn at half opacity; the checkbox state comes from
                // onBindViewHolder or the last tap.
                rootView.setAlpha(!cb_bookmark_item.isChecked()?.5f:1f);
                iv_bookmark_more.setVisibility(View.GONE);
            }else {
                if (android.support.design.util.AppUtils.INSTANCE.isRtlDefaultLocale()) {
                    ll_bookmark_item.setPadding(context.getResources().getDimensionPixelSize(R.dimen.bu),0,0,0);
                }else {
                    ll_bookmark_item.setPadding(0,0,context.getResources().getDimensionPixelSize(R.dimen.bu),0);
                }
                // Alpha returns to full only together with the slide back, so a row already at
                // zero translation keeps its current alpha.
                if (ll_bookmark_item.getTranslationX() != 0) {
                    ll_bookmark_item.setTranslationX(0);
                    iv_bookmark_drag.setTranslationX(0);
                    rootView.setAlpha(1f);
                }

                iv_bookmark_more.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Taps on the row go to onClick, and touches on the row and drag handle go to onTouch. The
         * overflow button has its own click handler.
         */
        public BookmarkViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            this.rootView = itemView;

            itemView.setOnClickListener(this);
            iv_bookmark_drag.setOnTouchListener(BookmarkViewHolder.this);
            itemView.setOnTouchListener(BookmarkViewHolder.this);
            itemView.setOnClickListener(BookmarkViewHolder.this);
            iv_bookmark_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder no longer maps to an item, for example after a
                    // removal, so the tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (moreClickListener != null) {
                        // The listener gets window coordinates of the button's left edge just
                        // below it: a button at (600, 300) that is 48px high yields x 600 and y
                        // 348.
                        int[] location = new int[2];
                        v.getLocationInWindow(location);
                        moreClickListener.onItemMoreClick(location[0],location[1] + v.getHeight(),getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            BookmarkItem item = bookmarks.get(getAdapterPosition());
            if (selectMode) {
                if (selectedItems != null) {
                    if (listener != null) {
                        listener.onSelectItem(item);
                    }

                    // The checkbox and alpha follow whatever selectedItems holds after the
                    // listener returns, so the listener is where the item is added or removed.
                    if (selectedItems.contains(item)) {
                        cb_bookmark_item.setChecked(true);
                        rootView.setAlpha(1f);
                    }else {
                        cb_bookmark_item.setChecked(false);
                        rootView.setAlpha(0.5f);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onClickItem(item);
                }
            }
        }

        /**
         * Touching the drag handle starts a drag at once through ItemTouchHelper, so
         * setTouchHelper must have been called first. Returning false leaves the event to other
         * handlers.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == itemView) {
                event.getAction();
            }else if (v == iv_bookmark_drag) {
                touchHelper.startDrag(this);
            }

            return false;
        }
    }

    interface OnItemMoreClickListener{
        void onItemMoreClick(int x, int y, int position);
    }

    /**
     * onClickItem is called for taps outside select mode, and onSelectItem for taps in select mode
     * before the row rereads the selection.
     */
    public interface OnItemActionListener{
        public void onClickItem(BookmarkItem item);
        public void onSelectItem(BookmarkItem item);
    }
}
