/*
 * Looks up the six views of a bookmark row by resource id: row container, drag handle, title,
 * checkbox, icon and overflow button. It stores them in the holder, and unbind sets every one back
 * to null.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class BookmarkAdapter$BookmarkViewHolder$$ViewBinder<T extends BookmarkAdapter.BookmarkViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field name when the id is absent from the
        // inflated row; castView then casts the view to the field's type.
        target.ll_bookmark_item = finder.castView((View) finder.findRequiredView(source, R.id.k2, "field 'll_bookmark_item'"), R.id.k2, "field 'll_bookmark_item'");
        // The drag handle field is a plain View, so it is assigned without a cast.
        target.iv_bookmark_drag = finder.findRequiredView(source, R.id.gr, "field 'iv_bookmark_drag'");
        target.tv_bookmark_title = finder.castView((View) finder.findRequiredView(source, R.id.rb, "field 'tv_bookmark_title'"), R.id.rb, "field 'tv_bookmark_title'");
        target.cb_bookmark_item = finder.castView((View) finder.findRequiredView(source, R.id.b5, "field 'cb_bookmark_item'"), R.id.b5, "field 'cb_bookmark_item'");
        target.iv_bookmark_icon = finder.castView((View) finder.findRequiredView(source, R.id.gs, "field 'iv_bookmark_icon'"), R.id.gs, "field 'iv_bookmark_icon'");
        target.iv_bookmark_more = finder.castView((View) finder.findRequiredView(source, R.id.gt, "field 'iv_bookmark_more'"), R.id.gt, "field 'iv_bookmark_more'");
    }

    @Override
    public void unbind(T target) {
        target.ll_bookmark_item = null;
        target.iv_bookmark_drag = null;
        target.tv_bookmark_title = null;
        target.cb_bookmark_item = null;
        target.iv_bookmark_icon = null;
        target.iv_bookmark_more = null;
    }
}
