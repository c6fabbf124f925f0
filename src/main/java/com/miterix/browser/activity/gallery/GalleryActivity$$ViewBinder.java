/*
 * Connects the view fields of a GalleryActivity to views found by id. bind looks up eight required
 * views in source through the finder and stores each one on the target, cast to that field's type.
 * unbind sets the same eight fields back to null so the target stops holding them.
 */
package com.miterix.browser.activity.gallery;

import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class GalleryActivity$$ViewBinder<T extends GalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a missing id makes binding fail, and the quoted text names the
    // field in that failure.
    view = finder.findRequiredView(source, R.id.uz, "field 'mGalleryViewPager'");
    target.mGalleryViewPager = finder.castView(view, R.id.uz, "field 'mGalleryViewPager'");
    view = finder.findRequiredView(source, R.id.hg, "field 'mToolBarLeft'");
    target.mToolBarLeft = finder.castView(view, R.id.hg, "field 'mToolBarLeft'");
    view = finder.findRequiredView(source, R.id.s6, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.s6, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.dn, "field 'mToolBar'");
    target.mToolBar = finder.castView(view, R.id.dn, "field 'mToolBar'");
    view = finder.findRequiredView(source, R.id.hd, "field 'mBottomBarLeft'");
    target.mBottomBarLeft = finder.castView(view, R.id.hd, "field 'mBottomBarLeft'");
    view = finder.findRequiredView(source, R.id.he, "field 'mBottomBarRight'");
    target.mBottomBarRight = finder.castView(view, R.id.he, "field 'mBottomBarRight'");
    view = finder.findRequiredView(source, R.id.dm, "field 'mBottomBar'");
    // mBottomBar is declared as a plain View, so it is stored without a cast.
    target.mBottomBar = view;
    view = finder.findRequiredView(source, R.id.hf, "field 'mCling'");
    target.mCling = finder.castView(view, R.id.hf, "field 'mCling'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind filled; onBackPressed and onGalleryClick in the activity
    // check some of them for null before use.
    target.mGalleryViewPager = null;
    target.mToolBarLeft = null;
    target.mTitle = null;
    target.mToolBar = null;
    target.mBottomBarLeft = null;
    target.mBottomBarRight = null;
    target.mBottomBar = null;
    target.mCling = null;
  }
}
