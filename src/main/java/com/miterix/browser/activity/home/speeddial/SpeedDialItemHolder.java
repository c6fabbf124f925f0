/*
 * Base holder for home page rows with an optional title, arrow and divider, which subclasses
 * recolor through applyTheme.
 */
package com.miterix.browser.activity.home.speeddial;

import android.support.design.util.AppUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;

public class SpeedDialItemHolder extends RecyclerView.ViewHolder {

    protected ImageView arrow;
    protected TextView title;
    protected View divider;

    public SpeedDialItemHolder(View view) {
        super(view);
        this.title = (TextView) view.findViewById(R.id.f_);
        this.arrow = (ImageView) view.findViewById(R.id.f9);
        this.divider = view.findViewById(R.id.fa);
        view.findViewById(R.id.fb);
        // The arrow always starts hidden. When AppUtils.INSTANCE.isRtlDefaultLocale() is true it is also turned 180 degrees.
        if (arrow != null) {
            arrow.setVisibility(View.GONE);
            if (AppUtils.INSTANCE.isRtlDefaultLocale()) {
                arrow.setRotation(180);
            }
        }
    }

    /**
     * Each view was looked up by id and is null when the layout lacks that id; only the views that
     * were found get the shared home text color, divider color and arrow drawable.
     */
    protected void applyTheme(){
        if (title!=null){
            title.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));
        }
        if (divider!=null){
            divider.setBackgroundColor(AppUtils.INSTANCE.getColor(R.color.home_space_color));
        }
        if (arrow!=null){
            arrow.setImageDrawable(AppUtils.INSTANCE.getDrawable(R.drawable.menu_right_enable));
        }
    }

}
