package com.miterix.browser.activity.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.miterix.downloader.DownloadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One full-screen image per page, loaded from the entry's file path. A tap on an image is passed
 * to the OnGalleryClickListener.
 */
public class GalleryPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final Context context;
    private final List<DownloadBean> beans = new ArrayList<>();
    /**
     * Pages currently instantiated, so releaseViewHolder can cancel their loads.
     */
    private final List<ImageView> pageViews = new ArrayList<>();
    private OnGalleryClickListener onGalleryClickListener;

    public GalleryPagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnGalleryClickListener(OnGalleryClickListener listener) {
        onGalleryClickListener = listener;
    }

    /**
     * The list is copied, so later changes to the caller's list show only after another setData.
     */
    public void setData(List<DownloadBean> data) {
        beans.clear();
        beans.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Cancels the image loads of the live pages; called when the gallery is destroyed.
     */
    public void releaseViewHolder() {
        for (ImageView view : pageViews) {
            Glide.clear(view);
        }
        pageViews.clear();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(this);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(context).load(Uri.parse(beans.get(position).getFilePath())).into(imageView);
        pageViews.add(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        Glide.clear(imageView);
        pageViews.remove(imageView);
        container.removeView(imageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after setData, so a deleted image does not stay on screen.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void onClick(View view) {
        if (onGalleryClickListener != null) {
            onGalleryClickListener.onGalleryClick(view);
        }
    }

    public interface OnGalleryClickListener {
        void onGalleryClick(View clicked);
    }
}
