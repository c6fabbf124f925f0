/*
 * Feeds a RecyclerView list of ExtensionsItem rows, either recommended sites or bookmarks, that
 * the user can turn into shortcuts. The list type is fixed in the constructor and picks the row
 * layout, and setItems replaces the whole list and redraws it. Binding loads each row's icon from
 * its URL or, failing that, from its stored bytes. It marks the button as added when ShortCutDao
 * already has the row's destination URL, and attaches an AddShortCutClickListener that reads back
 * the title and URLs through the getters here.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.ExtensionsItem;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.ImageUtils;

import java.util.List;

public class ShortCutAdapter extends RecyclerView.Adapter {

    public static final int VIEW_TYPE_RECOMMEND = 1;
    public static final int VIEW_TYPE_BOOKMARK = 2;

    /**
     * Package-visible so the click listener can pick its analytics labels; holds
     * VIEW_TYPE_RECOMMEND or VIEW_TYPE_BOOKMARK.
     */
    int viewType;
    private List<ExtensionsItem> items;

    public ShortCutAdapter(int viewType) {
        this.viewType = viewType;
    }

    public String getIconUrl(int position) {
        // A null entry in the list yields an empty string instead of a NullPointerException, and
        // each getter below applies the same rule.
        ExtensionsItem extension = items.get(position);
        if (extension == null) {
            return "";
        }
        return extension.getIconUrl();
    }

    public void setItems(List<ExtensionsItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public String getIconUrlForIcon(int position) {
        ExtensionsItem extension = items.get(position);
        if (extension == null) {
            return "";
        }
        return extension.getIconUrl();
    }

    public String getTitle(int position) {
        ExtensionsItem extension = items.get(position);
        if (extension == null) {
            return "";
        }
        return extension.getName();
    }

    public String getDestinationUrl(int position) {
        ExtensionsItem extension = items.get(position);
        if (extension == null) {
            return "";
        }
        String web = extension.getDestination();
        if (TextUtils.isEmpty(web)) {
            return "";
        }

        if (!web.startsWith("http")) {
            web = "http://" + web;
        }
        return web;
    }

    @Override
    public int getItemCount() {
        // Until setItems is first called the list is null, and the RecyclerView sees zero rows.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The field set in the constructor decides the layout, not the viewType argument, and only
        // the two known types get a holder.
        if (this.viewType == VIEW_TYPE_RECOMMEND) {
            holder = new ShortCutViewHolder(LayoutInflater.from(BrowserApp.getAppContext()).inflate(R.layout.dp, parent, false));
        } else if (this.viewType == VIEW_TYPE_BOOKMARK) {
            holder = new ShortCutViewHolder(LayoutInflater.from(BrowserApp.getAppContext()).inflate(R.layout.dn, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ShortCutViewHolder viewHolder = (ShortCutViewHolder) holder;
        byte[] iconBytes = null;
        // Bytes are read only when there is no icon URL, so iconBytes stays null for URL-backed
        // rows and the listener then saves no bytes for them.
        if (TextUtils.isEmpty(getIconUrl(position))) {
            ExtensionsItem item = items.get(position);
            byte[] bytes;
            if (item == null) {
                bytes = new byte[0];
            } else {
                bytes = item.getIconBytes();
            }
            iconBytes = bytes;
            if (bytes != null && bytes.length > 0) {
                ImageUtils.loadBytes(viewHolder.iconView, iconBytes, R.drawable.web_defult_icon, false);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.web_defult_icon);
            }
        } else {
            ImageUtils.loadUrl(viewHolder.iconView, getIconUrl(position),
                    R.drawable.web_defult_icon, false);
        }

        // Recomputed on every bind, so a row rebound after its shortcut is added shows the
        // finished icon.
        if (ShortCutDao.getInstance().hasUrl(getDestinationUrl(position))) {
            viewHolder.actionView.setImageResource(R.drawable.new_home_ic_add_finished);
        } else {
            viewHolder.actionView.setImageResource(R.drawable.new_home_ic_add);
        }
        viewHolder.titleView.setText(getTitle(position));
        // A new listener is created on each bind so it captures the current position and bytes.
        viewHolder.actionView.setOnClickListener(new AddShortCutClickListener(this, position, iconBytes, viewHolder));
    }

}
