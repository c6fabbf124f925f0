/*
 * Binds five views of BookmarkHistoryActivity's layout to its fields by id and sets each of them
 * back to null in unbind. findRequiredView looks each id up in the source, and castView converts
 * the view to the field's type; tv_title_settings and iv_right_btn are kept as plain View. The
 * quoted field names are passed along with each lookup and cast.
 */
package com.miterix.browser.activity.hisfav;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.view.CommonTabLayout;
import com.miterix.browser.view.hisfav.BHViewPager;

public class BookmarkHistoryActivity$$ViewBinder<T extends com.miterix.browser.activity.hisfav.BookmarkHistoryActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ux, "field 'vp_bookmark_history'");
        target.vp_bookmark_history = (BHViewPager) finder.castView(view, R.id.ux, "field 'vp_bookmark_history'");
        view = finder.findRequiredView(source, R.id.gq, "field 'iv_back'");
        target.iv_back = (ImageView) finder.castView(view, R.id.gq, "field 'iv_back'");
        view = finder.findRequiredView(source, R.id.bs, "field 'bh_tab_layout'");
        target.bh_tab_layout = (CommonTabLayout) finder.castView(view, R.id.bs, "field 'bh_tab_layout'");
        view = finder.findRequiredView(source, R.id.t4, "field 'tv_title_settings'");
        target.tv_title_settings = view;
        view = finder.findRequiredView(source, R.id.i4, "field 'iv_right_btn'");
        target.iv_right_btn = view;
    }

    @Override
    public void unbind(T target) {
        target.vp_bookmark_history = null;
        target.iv_back = null;
        target.bh_tab_layout = null;
        target.tv_title_settings = null;
        target.iv_right_btn = null;
    }
}
