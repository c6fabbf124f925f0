/*
 * Draws a task's speed text in a highlight colour while the task runs, and a fixed status string
 * in the default colour otherwise; both colours come from styled attributes.
 */
package com.miterix.downloader;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a task's speed while it runs, in the addSpeedColor attribute's colour, and its status
 * text otherwise, in defaultColor.
 */
public class DownloadSpeedTextView extends TextView {

    private int addSpeedColor;
    private int defaultColor;

    public DownloadSpeedTextView(Context context) {
        this(context, null);
    }

    public DownloadSpeedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadSpeedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defaultColor falls back to the view's current text colour, and addSpeedColor falls back
        // to defaultColor. So with neither attribute set, both states use the text's own colour.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadSpeedTextView, defStyleAttr, 0);
        defaultColor = a.getColor(R.styleable.DownloadSpeedTextView_defaultColor, getCurrentTextColor());
        addSpeedColor = a.getColor(R.styleable.DownloadSpeedTextView_addSpeedColor, defaultColor);
        // The TypedArray is recycled once the colours are copied out, as Android requires.
        a.recycle();
    }

    public void setDownloadBean(DownloadBean bean) {
        int status = bean.getStatus();
        if (status == DownloadHelpers.STATUS_RUNNING) {
            // The colour is set on every call because the view can be reused for tasks in
            // different states.
            setTextColor(addSpeedColor);
            setText(DownloadHelpers.formatFileSize(bean.getSpeed()) + "/s");
            return;
        }
        setTextColor(defaultColor);
        switch (status) {
            case DownloadHelpers.STATUS_SUCCESS:
                setText(R.string.download_complete);
                break;
            case DownloadHelpers.STATUS_PAUSED:
                setText(R.string.download_status_pause);
                break;
            case DownloadHelpers.STATUS_FAILED:
                setText(R.string.download_status_failed);
                break;
            // Any status other than running, success, paused or failed shows the waiting text.
            default:
                setText(R.string.download_status_waiting);
                break;
        }
    }
}
