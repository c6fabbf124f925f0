/*
 * Holds one shortcut row's icon, title and add-button views, looked up once by id when the holder
 * is created so every later bind reuses them.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;

public class ShortCutViewHolder extends RecyclerView.ViewHolder {

    ImageView iconView;
    TextView titleView;
    ImageView actionView;

    public ShortCutViewHolder(View itemView) {
        super(itemView);

        iconView = (ImageView) itemView.findViewById(R.id.oj);
        titleView = (TextView) itemView.findViewById(R.id.ok);
        actionView = (ImageView) itemView.findViewById(R.id.oc);
    }
}
