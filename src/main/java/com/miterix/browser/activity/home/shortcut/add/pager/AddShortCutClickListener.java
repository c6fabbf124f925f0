/*
 * Saves one adapter row as a home-screen shortcut when its add button is tapped. The click builds
 * a ShortCutItem from the adapter's title, normalized destination URL and icon URL for the
 * captured position, plus the current user name, and hands it to ShortCutDao. A result of 1 logs
 * an analytics event labelled by the adapter's list type, switches the row's button to the
 * finished icon and posts a shortcut-refresh event. A result of -1 shows the maximum-count toast.
 */
package com.miterix.browser.activity.home.shortcut.add.pager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.XToast;

class AddShortCutClickListener implements View.OnClickListener {

    final int position;
    /**
     * Raw icon bytes for the row. The adapter sets them only when the item has no icon URL, so
     * they may be null or empty.
     */
    final byte[] iconBytes;
    final ShortCutViewHolder holder;
    final ShortCutAdapter adapter;

    AddShortCutClickListener(ShortCutAdapter adapter, int position, byte[] iconBytes, ShortCutViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.iconBytes = iconBytes;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ShortCutItem item = new ShortCutItem();
        item.setTitle(adapter.getTitle(position));
        item.setUrl(adapter.getDestinationUrl(position));
        // Bytes that fail to decode, or that decode to a bitmap narrower than 64 pixels, are not
        // stored, so the item keeps only its icon URL; for example, a 48-pixel-wide icon is left
        // out.
        if (iconBytes != null && iconBytes.length > 0) {
            //只保留宽度不小于64的图标
            Bitmap icon = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            if (icon != null && icon.getWidth() >= 64) {
                item.setIconBytes(iconBytes);
            }
        }

        item.setUserName(AppConstants.userName);
        item.setIconUrl(adapter.getIconUrlForIcon(position));
        ShortCutDao shortCutDao = ShortCutDao.getInstance();
        // With no DAO instance nothing is saved and the button keeps its add icon.
        if (shortCutDao == null) {
            return;
        }
        int result = shortCutDao.addShortCut(item);
        if (result == 1) {

            AnalyticsUtil.logEvent("homepage_shortcut", adapter.viewType == ShortCutAdapter.VIEW_TYPE_BOOKMARK ? "shortcut_add_bookmark"
                    : "shortcut_add_recommend", adapter.viewType == ShortCutAdapter.VIEW_TYPE_BOOKMARK ? "shortcut_add_bookmark_click" :
                    "shortcut_add_recommend_click");

            holder.actionView.setImageResource(R.drawable.new_home_ic_add_finished);
            EventUtils.post(EventConstants.EVT_EDIT_SHORTCUT_REFRESH);
        } else if (result == -1) {
            XToast.showToast(android.support.design.util.AppUtils.INSTANCE.getString(R.string.shortcut_max_count));
        }
    }
}
