/*
 * Feeds history entries to a sticky-header list and groups rows under one date header per calendar
 * day. Entries accumulate through addItems as pages arrive. Each time a row is bound, getView
 * works out which page that row is near and asks the PageLoadListener for it, so the owner pulls
 * in more data as the user scrolls. Each row's more button reports its on-screen position and row
 * index to the MoreClickListener, which must be set before such a click. removeItem leaves the
 * refresh to its caller.
 */
package com.miterix.browser.activity.hisfav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.utils.DateUtils;
import com.miterix.browser.utils.ImageUtils;
import com.belbefen.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 历史记录适配器
 */
public class HistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Loaded entries in display order; pages are appended here in the order they arrive.
     */
    private List<HistoryItem> items = new ArrayList<>();
    private LayoutInflater inflater;
    private MoreClickListener moreClickListener;
    private PageLoadListener pageLoadListener;

    public HistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    /**
     * 填充现有的数据，当数据库在后台加载完毕后调用
     */
    public void addItems(List<HistoryItem> historyItems) {
        // A null page still triggers a refresh and leaves the list unchanged.
        if (historyItems != null) {
            items.addAll(historyItems);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置分页加载监听，显示列表项时会请求加载对应的页
     */
    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    /**
     * 设置更多按钮点击监听
     */
    public void setMoreClickListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after an item is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        // A fresh row is inflated and its three views are cached in its tag; a recycled row reuses
        // the cached views.
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.dg, parent, false);
            itemViewHolder.titleView = (TextView) convertView.findViewById(R.id.s8);
            itemViewHolder.iconView = (ImageView) convertView.findViewById(R.id.hh);
            itemViewHolder.moreButton = (ImageView) convertView.findViewById(R.id.hi);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        HistoryItem item = items.get(position);
        itemViewHolder.titleView.setText(item.getTitle());
        // Rows whose icon bytes are null or empty show the default icon instead of decoding
        // anything.
        if (item.getIconBytes() != null && item.getIconBytes().length > 0) {
            ImageUtils.loadBytes(itemViewHolder.iconView, item.getIconBytes());
        } else {
            itemViewHolder.iconView.setImageResource(R.drawable.web_defult_icon);
        }
        // Treats pages as 40 rows and looks five rows ahead. Rows 0 to 34 ask for page 1, row 35
        // asks for page 2, and row 75 asks for page 3, so the next page is requested before the
        // loaded rows run out.
        long preLoadPage = (position + 5) / 40L + 1L;
        LogUtils.debug("history preLoadPage: " + preLoadPage);
        if (pageLoadListener != null) {
            // This runs on every bind, so the listener must ignore pages it has already loaded.
            pageLoadListener.loadPage(preLoadPage);
        }
        // A new listener is set on each bind so that a recycled button reports its current
        // position, not the one it was created for.
        itemViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                // The menu is anchored at the button's left edge, just below its bottom.
                moreClickListener.onItemMoreClick(location[0], location[1] + v.getHeight(), position);
            }
        });
        return convertView;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(HistoryItem item) {
        // Does not notify the list; callers must call notifyDataSetChanged themselves.
        items.remove(item);
    }

    @Override
    public long getHeaderId(int position) {
        // Entries from the same day format to the same yyyy-MM-dd string and so share a header id,
        // which groups them under one header.
        return DateUtils.getCurrentDate("yyyy-MM-dd", items.get(position).getCreateAt()).hashCode();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.cd, parent, false);
            holder.dateView = (TextView) convertView.findViewById(R.id.s7);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The header shows the default format of getCurrentDate. When that matches the same format
        // for the current time, the today label is shown instead.
        String date = DateUtils.getCurrentDate(items.get(position).getCreateAt());
        if (date.equals(DateUtils.getCurrentDate(System.currentTimeMillis()))) {
            holder.dateView.setText(R.string.bh_history_today);
        } else {
            holder.dateView.setText(date);
        }
        return convertView;
    }

    /**
     * Implemented by the owner to fetch a page; page numbers from getView start at 1.
     */
    interface PageLoadListener {
        /**
         * 加载指定页的数据
         */
        void loadPage(long page);
    }

    interface MoreClickListener {
        /**
         * 更多按钮点击事件，x、y为弹出菜单的位置
         */
        void onItemMoreClick(int x, int y, int position);
    }

    /**
     * Views of one history row, cached in the row's tag.
     */
    class ItemViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView moreButton;
    }

    class HeaderViewHolder {
        TextView dateView;
    }

}
