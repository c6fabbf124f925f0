/*
 * Inflates the R.layout.dt content into this LinearLayout and looks up its title bar, progress
 * bar, empty-state container and text, and list by id.
 */
package com.miterix.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hub.browser.R;

public class SniffVideoView extends LinearLayout {

    public SniffVideoView(Context context) {
        this(context, null);
    }

    public SniffVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached straight to this view, so the found children are descendants of
        // it.
        View.inflate(context, R.layout.dt, this);
        TitleBarView headView = (TitleBarView) findViewById(R.id.qk);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.m5);
        LinearLayout emptyView = (LinearLayout) findViewById(R.id.jr);
        TextView emptyTextView = (TextView) findViewById(R.id.t_);
        ListView videoListView = (ListView) findViewById(R.id.uc);
    }
}
