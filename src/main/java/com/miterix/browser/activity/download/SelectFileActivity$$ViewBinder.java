/*
 * Butter Knife binder for SelectFileActivity. bind looks up each required view by ID and casts it
 * into the activity's fields, failing if a view is missing. It routes the cancel, ok and R.id.gq
 * views to the activity's single onClick through DebouncingOnClickListener, which suppresses
 * repeated rapid clicks. unbind nulls the four bound fields so the activity no longer holds those
 * views.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class SelectFileActivity$$ViewBinder<T extends SelectFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.rd, "field 'tv_cancle' and method 'onClick'");
    target.tv_cancle = (TextView) finder.castView(view, R.id.rd, "field 'tv_cancle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.so, "field 'tv_ok' and method 'onClick'");
    target.tv_ok = (TextView) finder.castView(view, R.id.so, "field 'tv_ok'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list and title are bound as fields only, with no click listener.
    target.lv_filepath = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.km, "field 'lv_filepath'"), R.id.km, "field 'lv_filepath'");
    target.tv_title_settings = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.t4, "field 'tv_title_settings'"), R.id.t4, "field 'tv_title_settings'");
    // R.id.gq gets only a click handler and no field; the activity treats it as back.
    view = (View) finder.findRequiredView(source, R.id.gq, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.tv_cancle = null;
    target.tv_ok = null;
    target.lv_filepath = null;
    target.tv_title_settings = null;
  }
}
