package com.miterix.browser.activity.home.speeddial;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miterix.browser.bean.home.CardItemInfo;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;

/**
 * An item of a server card: a web link opens in the browser (event 4003), any other link goes to
 * the system as ACTION_VIEW.
 */
class CardItemClickListener implements View.OnClickListener {

    final CardItemInfo item;

    CardItemClickListener(SpeedDialAdapter.CardItemAdapter adapter, CardItemInfo item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        String url = item.getIconLink();
        try {
            if (url.startsWith("http")) {
                EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, url);
            } else {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } catch (Exception e) {
            // A null link, or no app for it, leaves the click without effect.
            e.printStackTrace();
        }
    }
}
