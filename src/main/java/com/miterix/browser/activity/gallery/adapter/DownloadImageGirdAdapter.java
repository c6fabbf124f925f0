/*
 * Feeds a grid of downloaded files, drawing each cell from its file path with a selection mark and
 * an optional checkbox. setData replaces the adapter's own list and grid mode and then redraws.
 * getView reuses cells through a holder kept in the view tag. setCheckable only stores the flag,
 * so it affects only cells bound after the call.
 */
package com.miterix.browser.activity.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.base.util.prefs.ConditionUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.downloader.DownloadBean;

import java.util.ArrayList;
import java.util.List;

public class DownloadImageGirdAdapter extends BaseAdapter {
    private List<DownloadBean> downloads = new ArrayList<>();
    private boolean checkable;
    private int gridMode;

    /**
     * The caller's list is copied, so later changes to it show only after another setData call.
     */
    public void setData(List<DownloadBean> downloads,int gridMode) {
        this.gridMode = gridMode;
        this.downloads.clear();
        this.downloads.addAll(downloads);
        notifyDataSetChanged();
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public Object getItem(int position) {
        return downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id is not tied to a particular download across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;
        // A new cell is inflated and its holder stored in the tag only once; reused cells read the
        // holder back from the tag.
        if (convertView == null) {
            convertView = ConditionUtils.inflate(parent,R.layout.dc,parent,false);
            holder = new ImageViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ImageViewHolder) convertView.getTag();
        }
        DownloadBean download = downloads.get(position);
        ImageUtils.loadUrl(holder.mImageView,download.getFilePath(), R.color.gallery_text_color,true);
        holder.mode = gridMode;
        // Selection is shown through the selected state rather than visibility, so it is set even
        // when the checkbox is hidden.
        holder.mCheckbox.setSelected(download.isSelected());
        if (checkable) {
            holder.mCheckbox.setVisibility(View.VISIBLE);
        }else {
            holder.mCheckbox.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ImageViewHolder {
        @Bind(R.id.h1)
        ImageView mImageView;
        @Bind(R.id.h0)
        ImageView mCheckbox;

        public int mode;

        ImageViewHolder(View rootView) {
            ButterKnife.bind(this,rootView);
        }
    }
}
