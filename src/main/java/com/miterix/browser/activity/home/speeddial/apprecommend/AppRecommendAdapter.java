/*
 * Feeds a strip of recommended-app tiles: each row shows a rounded icon and, when tapped, opens
 * the item's link in the browser or through the system, then logs the click. onCreateViewHolder
 * inflates one tile layout, AppViewHolder keeps its icon view, and onBindViewHolder fills it from
 * the items entry at the same position. The items list is package-private and is never assigned
 * inside this class.
 */
package com.miterix.browser.activity.home.speeddial.apprecommend;

import android.content.Intent;
import android.net.Uri;
import android.support.design.util.AppUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.home.CardItemInfo;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;

import java.util.List;

import app.base.util.prefs.ConditionUtils;

public class AppRecommendAdapter extends RecyclerView.Adapter {
    List<CardItemInfo> items;
    @Override
    public int getItemCount() {
        // A null list still reports four rows so the strip keeps its size; binding one of them
        // throws on items.get, and the catch leaves the bare inflated tile in place.
        return items == null ? 4 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            final CardItemInfo item = items.get(position);
            if (holder instanceof AppViewHolder) {
                final AppViewHolder viewHolder = (AppViewHolder) holder;

                // The corner radius is the h0 dimension truncated to an int.
                ImageUtils.loadUrlByRadius(viewHolder.iconView, item.getIconUrl(), R.color.home_news_default_color
                        , (int) AppUtils.INSTANCE.getDimension(R.dimen.h0));

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String url = item.getIconLink();
                            // Links starting with "http", which covers "https" too, are posted as
                            // a page-load event; any other scheme goes to the system as an
                            // ACTION_VIEW intent.
                            if (url.startsWith("http")) {
                                EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, url);
                            } else {
                                viewHolder.itemView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                            AnalyticsUtil.logEvent("homepage_recommend_app", "recommend_app_click", url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(ConditionUtils.inflate(parent, R.layout.ch, parent, false));
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.eu);
        }
    }
}
