/*
 * Finds the image view and checkbox view of a gallery grid cell by resource id and stores them in
 * the holder's two fields. unbind sets both back to null, so the holder drops its references to
 * the cell views.
 */
package com.miterix.browser.activity.gallery.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class DownloadImageGirdAdapter$ImageViewHolder$$ViewBinder<T extends DownloadImageGirdAdapter.ImageViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        target.mImageView = finder.castView((View) finder.findRequiredView(source, R.id.h1, "field 'mImageView'"), R.id.h1, "field 'mImageView'");
        target.mCheckbox = finder.castView((View) finder.findRequiredView(source, R.id.h0, "field 'mCheckbox'"), R.id.h0, "field 'mCheckbox'");
    }

    @Override
    public void unbind(T target) {
        target.mImageView = null;
        target.mCheckbox = null;
    }
}
