/*
 * Connects SettingsActivity's annotated fields and click handlers to the views of its layout. bind
 * looks up each required view in source by resource id and casts it into the matching field where
 * one exists. It then attaches a debouncing click listener that forwards to onItemClick, or to
 * onBack for the back icon. unbind later clears the same fields. Activity code that reads those
 * fields depends on bind having run first, since until then every one of them is null.
 */
package com.miterix.browser.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.hub.browser.R;
import com.miterix.browser.view.settings.SettingsItemView;

/**
 * The type bound lets this binder serve SettingsActivity and its subclasses. Fields are assigned
 * directly, so they must stay non-private and keep their declared types.
 */
public class SettingsActivity$$ViewBinder<T extends SettingsActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws, with the description string in its message, when an id is missing
     * from source, so a layout lacking any of these ids stops binding at that view. castView then
     * converts to the field's declared type and fails the same way on a type mismatch.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for every lookup. Each listener captures target rather than view, so
        // reassigning view later does not change which handler an earlier listener calls.
        View view;
        view = finder.findRequiredView(source, R.id.ow, "field 'siv_clear_history' and method 'onItemClick'");
        target.siv_clear_history = finder.castView(view, R.id.ow, "field 'siv_clear_history'");
        // DebouncingOnClickListener drops a click that arrives before the previous click's
        // handling is re-enabled on the main thread. A fast double tap therefore opens a screen or
        // toggles a setting once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p6, "field 'siv_search_engine' and method 'onItemClick'");
        target.siv_search_engine = finder.castView(view, R.id.p6, "field 'siv_search_engine'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.o_, "field 'setting_item_ua' and method 'onItemClick'");
        target.setting_item_ua = finder.castView(view, R.id.o_, "field 'setting_item_ua'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p9, "field 'siv_sync' and method 'onItemClick'");
        target.siv_sync = finder.castView(view, R.id.p9, "field 'siv_sync'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p_, "field 'siv_update' and method 'onItemClick'");
        target.siv_update = finder.castView(view, R.id.p_, "field 'siv_update'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        // Bound without a listener; the activity only recolors this container, like the title bar
        // and title text below.
        view = finder.findRequiredView(source, R.id.kh, "field 'll_settings'");
        target.ll_settings = finder.castView(view, R.id.kh, "field 'll_settings'");
        // The back icon is the one view routed to onBack instead of onItemClick, which is why its
        // id is absent from onItemClick's switch.
        view = finder.findRequiredView(source, R.id.gq, "field 'iv_back_settings' and method 'onBack'");
        target.iv_back_settings = finder.castView(view, R.id.gq, "field 'iv_back_settings'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        view = finder.findRequiredView(source, R.id.jq, "field 'layout_title_bar'");
        target.layout_title_bar = finder.castView(view, R.id.jq, "field 'layout_title_bar'");
        view = finder.findRequiredView(source, R.id.t4, "field 'tv_title_settings'");
        target.tv_title_settings = finder.castView(view, R.id.t4, "field 'tv_title_settings'");
        // Bound like the others, so this id must exist in the layout even though no listener is
        // attached to it.
        view = finder.findRequiredView(source, R.id.kj, "field 'll_settings_item_child'");
        target.ll_settings_item_child = finder.castView(view, R.id.kj, "field 'll_settings_item_child'");
        view = finder.findRequiredView(source, R.id.oz, "field 'siv_font_size' and method 'onItemClick'");
        target.siv_font_size = finder.castView(view, R.id.oz, "field 'siv_font_size'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p5, "field 'siv_save_password' and method 'onItemClick'");
        target.siv_save_password = finder.castView(view, R.id.p5, "field 'siv_save_password'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p0, "field 'siv_full_version' and method 'onItemClick'");
        target.siv_full_version = finder.castView(view, R.id.p0, "field 'siv_full_version'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p7, "field 'siv_set_as_default_browser' and method 'onItemClick'");
        target.siv_set_as_default_browser = finder.castView(view, R.id.p7, "field 'siv_set_as_default_browser'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p8, "field 'siv_set_language' and method 'onItemClick'");
        target.siv_set_language = finder.castView(view, R.id.p8, "field 'siv_set_language'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        // From here on the views get no field: only their click reaches onItemClick, which tells
        // them apart by getId(). These eight ids plus the ten bound above make up the eighteen
        // listed in the activity's OnClick annotation.
        view = finder.findRequiredView(source, R.id.ou, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p1, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p2, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.os, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ox, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.oy, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p3, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.p4, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick(v);
            }
        });
    }

    /**
     * Nulls the fifteen fields assigned in bind so the activity stops holding these views.
     * Listeners already set on the views are left in place, and the eight field-less views need
     * nothing here.
     */
    @Override
    public void unbind(T target) {
        target.siv_clear_history = null;
        target.siv_search_engine = null;
        target.setting_item_ua = null;
        target.siv_sync = null;
        target.siv_update = null;
        target.ll_settings = null;
        target.iv_back_settings = null;
        target.layout_title_bar = null;
        target.tv_title_settings = null;
        target.ll_settings_item_child = null;
        target.siv_font_size = null;
        target.siv_save_password = null;
        target.siv_full_version = null;
        target.siv_set_as_default_browser = null;
        target.siv_set_language = null;
    }
}
