/*
 * Attaches DownloadFileFragment's category tiles and count labels through ButterKnife. bind finds
 * each required view by id in source, casts it and stores it on the target. The first seven
 * layouts also get a debounced click listener that forwards the clicked view to
 * target.onItemClick, which branches on the view's id. layout8, layout9 and the seven count
 * TextViews are only stored, with no listener, and unbind nulls all sixteen fields so the fragment
 * drops its view references.
 */
package com.miterix.browser.activity.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class DownloadFileFragment$$ViewBinder<T extends DownloadFileFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and onItemClick, so a missing view reports that the
    // click binding cannot be made either.
    view = (View) finder.findRequiredView(source, R.id.j4, "field 'layout1' and method 'onItemClick'");
    target.layout1 = (LinearLayout) finder.castView(view, R.id.j4, "field 'layout1'");
    // DebouncingOnClickListener drops a further click that arrives before the previous one has
    // been reset, so a quick double tap triggers onItemClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the tile itself, so onItemClick can switch on this tile's id.
        target.onItemClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.j5, "field 'layout2' and method 'onItemClick'");
    target.layout2 = (LinearLayout) finder.castView(view, R.id.j5, "field 'layout2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.j6, "field 'layout3' and method 'onItemClick'");
    target.layout3 = (LinearLayout) finder.castView(view, R.id.j6, "field 'layout3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.j7, "field 'layout4' and method 'onItemClick'");
    target.layout4 = (LinearLayout) finder.castView(view, R.id.j7, "field 'layout4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.j8, "field 'layout5' and method 'onItemClick'");
    target.layout5 = (LinearLayout) finder.castView(view, R.id.j8, "field 'layout5'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.j9, "field 'layout6' and method 'onItemClick'");
    target.layout6 = (LinearLayout) finder.castView(view, R.id.j9, "field 'layout6'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    // The last clickable tile; its id, R.id.j_, matches the final case in onItemClick.
    view = (View) finder.findRequiredView(source, R.id.j_, "field 'layout7' and method 'onItemClick'");
    target.layout7 = (LinearLayout) finder.castView(view, R.id.j_, "field 'layout7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClick(clicked);
      }
    });
    // From here on, views are only stored: layout8 and layout9 get no click listener, and the
    // @OnClick list on onItemClick does not include them.
    view = (View) finder.findRequiredView(source, R.id.ja, "field 'layout8'");
    target.layout8 = (LinearLayout) finder.castView(view, R.id.ja, "field 'layout8'");
    view = (View) finder.findRequiredView(source, R.id.jb, "field 'layout9'");
    target.layout9 = (LinearLayout) finder.castView(view, R.id.jb, "field 'layout9'");
    // Count labels in tile order; DownloadFileFragment.updateCounts writes a formatted number into
    // each one.
    view = (View) finder.findRequiredView(source, R.id.sf, "field 'tv_num1'");
    target.tv_num1 = (TextView) finder.castView(view, R.id.sf, "field 'tv_num1'");
    view = (View) finder.findRequiredView(source, R.id.sg, "field 'tv_num2'");
    target.tv_num2 = (TextView) finder.castView(view, R.id.sg, "field 'tv_num2'");
    view = (View) finder.findRequiredView(source, R.id.sh, "field 'tv_num3'");
    target.tv_num3 = (TextView) finder.castView(view, R.id.sh, "field 'tv_num3'");
    view = (View) finder.findRequiredView(source, R.id.si, "field 'tv_num4'");
    target.tv_num4 = (TextView) finder.castView(view, R.id.si, "field 'tv_num4'");
    view = (View) finder.findRequiredView(source, R.id.sj, "field 'tv_num5'");
    target.tv_num5 = (TextView) finder.castView(view, R.id.sj, "field 'tv_num5'");
    view = (View) finder.findRequiredView(source, R.id.sk, "field 'tv_num6'");
    target.tv_num6 = (TextView) finder.castView(view, R.id.sk, "field 'tv_num6'");
    view = (View) finder.findRequiredView(source, R.id.sl, "field 'tv_num7'");
    target.tv_num7 = (TextView) finder.castView(view, R.id.sl, "field 'tv_num7'");
  }

  @Override
  public void unbind(T target) {
    // After this, any use of these fields by the fragment sees null until bind runs again.
    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
    target.layout4 = null;
    target.layout5 = null;
    target.layout6 = null;
    target.layout7 = null;
    target.layout8 = null;
    target.layout9 = null;
    target.tv_num1 = null;
    target.tv_num2 = null;
    target.tv_num3 = null;
    target.tv_num4 = null;
    target.tv_num5 = null;
    target.tv_num6 = null;
    target.tv_num7 = null;
  }
}
