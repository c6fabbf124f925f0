/*
 * Connects MenuToolsDialog to its layout: bind looks up two required views by id and casts them
 * into the dialog's gv_table and ly_dialog_container fields. It also gives two more views click
 * listeners that both forward to the dialog's onClick. unbind clears only the two fields, so bind
 * must run before the dialog touches them.
 */
package com.miterix.browser.view.dialog;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;

public class MenuToolsDialog$$ViewBinder<T extends MenuToolsDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.el, "field 'gv_table'");
        target.gv_table = finder.castView(view, R.id.el, "field 'gv_table'");
        view = finder.findRequiredView(source, R.id.kr, "field 'ly_dialog_container'");
        target.ly_dialog_container = finder.castView(view, R.id.kr, "field 'ly_dialog_container'");
        view = finder.findRequiredView(source, R.id.dq, "method 'onClick'");
        // Both listeners are identical because onClick tells the two views apart by id; clicks
        // arrive through doClick rather than onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.k5, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.gv_table = null;
        target.ly_dialog_container = null;
    }
}
