/*
 * Connects ShortCutRecommendFragment's list and empty-state views to its fields by resource id and
 * nulls them in unbind; findRequiredView throws when a view is missing from the inflated layout.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;

public class ShortCutRecommendFragment$$ViewBinder<T extends ShortCutRecommendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.shortCutListRv = finder.castView(finder.findRequiredView(source, R.id.al, "field 'shortCutListRv'"), R.id.al, "field 'shortCutListRv'");
    target.empty_layout = finder.findRequiredView(source, R.id.cu, "field 'empty_layout'");
  }

  @Override public void unbind(T target) {
    target.shortCutListRv = null;
    target.empty_layout = null;
  }
}
