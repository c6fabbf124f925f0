/*
 * Backs a list of downloadable videos, showing each item's file name, size and thumbnail with a
 * check box that reflects its selection. setItems replaces both the items and the selection, so
 * every item starts checked. getView uses the name guessed from the URL, or builds one from the
 * item's disposition and type when that guess ends in ".bin".
 */
package com.miterix.browser.activity.web.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.bean.DownloadVideoItem;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.downloader.DownloadHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载视频Adapger
 */

public class DownloadVideoAdapter extends BaseAdapter {
    private List<DownloadVideoItem> items = new ArrayList<>();
    /**
     * Holds the DownloadVideoItem objects themselves; contains relies on that class's equals.
     */
    private List<DownloadVideoItem> selectedUrls = new ArrayList<>();
    private Context context;

    public DownloadVideoAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<DownloadVideoItem> list) {
        items.clear();
        items.addAll(list);
        // Any earlier selection is discarded and every new item is selected.
        selectedUrls.clear();
        selectedUrls.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public DownloadVideoItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        DownloadVideoItem downloadVideoItem = items.get(i);
        String url = downloadVideoItem.getUrl();
        String length = DownloadHelpers.formatFileSize(downloadVideoItem.getLength());
        String disposition = downloadVideoItem.getDisposition();
        String type = downloadVideoItem.getType();
        ViewHolder holder = null;
        // Row views are looked up once and kept in the view's tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.ds, parent, false);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.b6);
            holder.titleView = (TextView) convertView.findViewById(R.id.tb);
            holder.sizeView = (TextView) convertView.findViewById(R.id.ta);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.iw);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        String guessFileName = android.webkit.URLUtil.guessFileName(url, null, null);
        // Fall back to the response headers when the URL gives no real name
        if (guessFileName.endsWith(".bin")) {
            guessFileName = DownloadHelpers.resolveFileName(url, disposition, type);
        }
        holder.titleView.setText(guessFileName);
        holder.checkBox.setChecked(selectedUrls.contains(downloadVideoItem));
        // A length of zero or less means the size is unknown, so a placeholder string is shown
        // instead of a formatted size.
        if (downloadVideoItem.getLength() <= 0) {
            holder.sizeView.setText(android.support.design.util.AppUtils.INSTANCE.getString(R.string.download_missing_title));
        } else {
            holder.sizeView.setText(length);
        }
        ImageUtils.loadUrlByRadius(holder.thumbnailView, downloadVideoItem.getImageUrl(), R.drawable.video_spider_default_icon, android.support.design.util.AppUtils.INSTANCE.getDimension(R.dimen.h0));
        // Text colours are set on every bind because the row view may be a reused one.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.bh_common_text_color));
        holder.sizeView.setTextColor(context.getResources().getColor(R.color.base_text_grey_color));
        return convertView;
    }

    /**
     * Caches a row's child views so that a reused row skips the findViewById lookups.
     */
    private class ViewHolder {
        CheckBox checkBox;
        TextView titleView;
        TextView sizeView;
        ImageView thumbnailView;
    }
}
