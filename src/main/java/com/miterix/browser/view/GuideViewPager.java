/*
 * Pager that holds a single guide page on a white background; clicking one view on that page
 * reports page 0 to the registered callback. The page views are built once in the constructor and
 * handed to an adapter that attaches and detaches those same instances.
 */
package com.miterix.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.support.design.util.AppUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.hub.browser.R;

import java.util.ArrayList;
import java.util.List;

public class GuideViewPager extends ViewPager {
    OnPagerClickCallBack clickCallBack;

    public GuideViewPager(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        List<View> views = new ArrayList<>();
        View view = AppUtils.INSTANCE.inflateLayout(R.layout.cc);
        view.findViewById(R.id.po).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setOnPagerClickCallBack is called are dropped.
                if (clickCallBack != null) {
                    clickCallBack.onPagerClick(0);
                }
            }
        });
        views.add(view);
        GuidePageAdapter adapter = new GuidePageAdapter(views);
        setAdapter(adapter);
    }

    public void setOnPagerClickCallBack(OnPagerClickCallBack callBack) {
        this.clickCallBack = callBack;
    }

    /**
     * Reuses the pre-built views: instantiateItem adds the view at position and destroyItem
     * removes it, so a page comes back with its earlier state when the pager shows it again.
     */
    class GuidePageAdapter extends PagerAdapter {
        List<View> views;

        public GuidePageAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the view itself as the page
            // key.
            return view == object;
        }
    }


    public static interface OnPagerClickCallBack {
        void onPagerClick(int pos);
    }
}
