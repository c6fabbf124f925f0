/*
 * Builds the recommended-apps card on the home page: it titles the inherited header with home
 * category 7, puts a new AppRecommendAdapter behind the inherited list with horizontal dividers,
 * and hides the k4 view. It then logs that the card was shown and starts AppRecommendLoadTask in
 * the background with a reference to this card.
 */
package com.miterix.browser.activity.home.speeddial.apprecommend;

import android.support.design.util.AppUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.speeddial.j.HeaderHolder;
import com.miterix.browser.analytics.AnalyticsUtil;

public class AppRecommendCard extends HeaderHolder {
    AppRecommendAdapter adapter;
    public AppRecommendCard(View itemView) {
        super(itemView);

        titleView.setText(AppUtils.INSTANCE.getHomeCategoryTitle(7));

        DividerItemDecoration divider = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.HORIZONTAL);
        divider.setDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.home_youtube_item_divider));

        list.addItemDecoration(divider);
        list.setAdapter(adapter = new AppRecommendAdapter());

        itemView.findViewById(R.id.k4).setVisibility(View.GONE);

        AnalyticsUtil.logEvent("homepage_recommend_app", "recommend_app_show");

        BrowserApp.runInBackground(new AppRecommendLoadTask(this));
    }
}
