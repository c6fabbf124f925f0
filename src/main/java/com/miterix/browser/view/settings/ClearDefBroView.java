/*
 * A settings row that helps the user change the default browser. A tap on the title resolves a
 * plain http VIEW intent through PackageManager. With no match, or with a single default handler,
 * it opens the system Settings main activity. With several handlers and no default, it shows a
 * chooser instead. dataChanged fills the icon and subtitle from a two-element array.
 */
package com.miterix.browser.view.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hub.browser.R;

public class ClearDefBroView extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here rather than in the constructor because the children exist only
        // after inflation finishes.
        titleView = (TextView) findViewById(R.id.bc);
        iconView = (ImageView) findViewById(R.id.cp);
        subtitleView = (TextView) findViewById(R.id.co);

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager pm = getContext().getPackageManager();
                // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default
                // category, which browsers handling VIEW intents declare.
                ResolveInfo ri = pm.resolveActivity(it, PackageManager.MATCH_DEFAULT_ONLY);

                if (ri==null) { //ri==null时，没有默认浏览器
                    // Both branches that open Settings launch it by explicit component, so they
                    // depend on that package and class being present on the device.
                    Intent settingIntent = Intent.makeMainActivity(new ComponentName("com.android.settings", "com.android.settings.Settings"));
                    getContext().startActivity(settingIntent);
                }else {
                    String current = ri.activityInfo.packageName;
                    if ("android".equals(current)) { // 有多个浏览器
                        getContext().startActivity(Intent.createChooser(it, "选择浏览器"));
                    } else { // 有默认浏览器
                        Intent settingIntent = Intent.makeMainActivity(new ComponentName("com.android.settings", "com.android.settings.Settings"));
                        getContext().startActivity(settingIntent);
                    }
                }
            }
        });
    }

    public ClearDefBroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
    }

    Context context;
    /**
     * Expects exactly two elements: a Drawable for the icon, then a String for the subtitle. An
     * array of any other length is ignored, and elements of the wrong type throw
     * ClassCastException.
     */
    public void dataChanged(Object[] objects) {
        if (objects.length == 2) {
            Drawable drawable = (Drawable) objects[0];
            iconView.setImageDrawable(drawable);

            String title = (String) objects[1];
            subtitleView.setText(title);
        }
    }

}
