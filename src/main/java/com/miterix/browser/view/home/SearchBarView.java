/*
 * A search bar for the home screen. It inflates its layout into itself and keeps three of the
 * children. A tap on the QR icon posts a SearchQrClickEvent on the default EventBus, so any
 * subscriber can react without holding a reference to this view. onNightModel applies the current
 * colours and drawables; the constructor calls it once, and it can be called again when the theme
 * changes.
 */
package com.miterix.browser.view.home;

import android.content.Context;
import android.support.design.util.AppUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.event.SearchQrClickEvent;

import de.greenrobot.event.EventBus;

public class SearchBarView extends FrameLayout {
    private View homeInput;
    private TextView titleText;
    private ImageView qrIcon;

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.cr, this);
        homeInput = findViewById(R.id.f3);
        titleText = (TextView) findViewById(R.id.f4);
        qrIcon = (ImageView) findViewById(R.id.f2);
        // The click only broadcasts an event; whoever subscribes to SearchQrClickEvent decides
        // what to open.
        qrIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SearchQrClickEvent());
            }
        });
        // This runs last because it needs all three cached children.
        onNightModel();
    }

    public View getHomeInput() {
        return homeInput;
    }

    public void onNightModel() {
        setBackgroundColor(AppUtils.INSTANCE.getBackgroundColor());
        homeInput.setBackground(AppUtils.INSTANCE.getDrawable(R.drawable.home_new_input_bg));
        titleText.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_7));
        qrIcon.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.home_input_qr));
    }
}
