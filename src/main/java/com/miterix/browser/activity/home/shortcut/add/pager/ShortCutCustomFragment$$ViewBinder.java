/*
 * Connects ShortCutCustomFragment's two text fields and two clear buttons to its fields by
 * resource id. It also routes clicks on both clear buttons and on the submit view to the
 * fragment's onClick. Each click goes through a DebouncingOnClickListener, which ignores a second
 * tap that arrives before the first has been handled. unbind clears the four fields but leaves the
 * listeners on the views.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class ShortCutCustomFragment$$ViewBinder<T extends ShortCutCustomFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.et_title = finder.castView(finder.findRequiredView(source, R.id.om, "field 'et_title'"), R.id.om, "field 'et_title'");
    target.et_website = finder.castView(finder.findRequiredView(source, R.id.on, "field 'et_website'"), R.id.on, "field 'et_website'");
    // The same found view serves both as the field value and as the target of the click listener.
    view = finder.findRequiredView(source, R.id.od, "field 'short_cut_del_title' and method 'onClick'");
    target.short_cut_del_title = finder.castView(view, R.id.od, "field 'short_cut_del_title'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.oe, "field 'short_cut_del_url' and method 'onClick'");
    target.short_cut_del_url = finder.castView(view, R.id.oe, "field 'short_cut_del_url'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The submit view has no field in the fragment, so it is looked up only to receive the
    // listener.
    view = finder.findRequiredView(source, R.id.ol, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_title = null;
    target.et_website = null;
    target.short_cut_del_title = null;
    target.short_cut_del_url = null;
  }
}
