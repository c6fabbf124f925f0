/*
 * Shows a three-page swipeable guide in a dialog, with back, next and skip controls and a row of
 * indicator dots. initView looks up the controls, builds the three pages and hands them to
 * GuidePageAdapter, which fills each page's title and image from its position when the ViewPager
 * asks for it. A page-change listener keeps the back button, the dots and the next button's label
 * in step with the selected page, and logs a page-view event. The next button either advances or,
 * on the last page, dismisses, while skip dismisses from any page.
 */
package com.miterix.browser.view.dialog;

import android.support.design.util.AppUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseDialog;
import com.miterix.browser.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide pages about how to download online video
 */
public class GuideDownloadVideoDialog extends BaseDialog {
    LinearLayout dotContainer;
    TextView nextButton;
    View prevButton;
    ViewPager viewPager;

    /**
     * Hooks read by BaseDialog: a light 0.2 dim behind the dialog and no window animation.
     */
    @Override
    protected float getDimAmount() {
        return 0.2f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ca;
    }

    @Override
    protected boolean isWindowAnimated() {
        return false;
    }

    @Override
    protected void initView(View view) {
        dotContainer = (LinearLayout) view.findViewById(R.id.eg);
        nextButton = (TextView) view.findViewById(R.id.eh);

        // Skip guide
        view.findViewById(R.id.ef).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                AnalyticsUtil.logEvent("guide",
                        "guide_skip",
                        "view_page_guide_skip");
            }
        });

        prevButton = view.findViewById(R.id.ee);
        // The listener reads viewPager, which is only assigned further down; this works because a
        // click can only arrive after initView has finished. Moving back from the first page is
        // ignored.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (viewPager.getCurrentItem() > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        viewPager = (ViewPager) view.findViewById(R.id.ek);
        // All three pages come from the same layout and differ only in the title and image that
        // GuidePageAdapter sets by position. The list order is the page order.
        List<View> views = new ArrayList<View>();
        View v1 = AppUtils.INSTANCE.inflateLayout(R.layout.cb);
        View v2 = AppUtils.INSTANCE.inflateLayout(R.layout.cb);
        View v3 = AppUtils.INSTANCE.inflateLayout(R.layout.cb);
        views.add(v1);
        views.add(v2);
        views.add(v3);

        GuidePageAdapter adapter = new GuidePageAdapter(views);
        viewPager.setAdapter(adapter);
        // The pager opens on page 0 without firing onPageSelected, so the first page view is
        // logged here as pv_1. Later pages are logged from the listener as pv_2 and pv_3.
        AnalyticsUtil.logEvent("guide",
                "guide_detail",
                "pv_" + 1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Back is hidden only on the first page.
                if (position == 0) {
                    prevButton.setVisibility(View.GONE);
                } else {
                    prevButton.setVisibility(View.VISIBLE);
                }
                // Dot i is highlighted when i equals the selected position, so the dot container's
                // children must be in page order. For example, selecting position 2 highlights the
                // third dot and resets the others.
                for (int i = 0; i < dotContainer.getChildCount(); i++) {
                    dotContainer.getChildAt(i).setBackgroundResource(
                            i == position ? R.drawable.home_dial_guide_select_dot : R.drawable.home_dial_guide_unselect_dot);
                }
                // With three pages the last position is 2, where the button reads finish; on
                // positions 0 and 1 it reads next page.
                if (position == viewPager.getAdapter().getCount() - 1) {
                    nextButton.setText(AppUtils.INSTANCE.getString(R.string.shortcut_text_finish));
                } else {
                    nextButton.setText(AppUtils.INSTANCE.getString(R.string.novel_reader_next_page));
                }

                AnalyticsUtil.logEvent("guide",
                        "guide_detail",
                        "pv_" + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On the last page (index count - 1) the button closes the dialog instead of
                    // paging; otherwise it moves forward one page with a smooth scroll.
                    int currentItem = viewPager.getCurrentItem();
                    if (currentItem == viewPager.getAdapter().getCount() - 1) {
                        dismiss();
                    } else if (currentItem < viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Adapter for page guide page
    class GuidePageAdapter extends PagerAdapter {
        /**
         * Holds the already-inflated page views; the adapter never creates views, it only attaches
         * and detaches these.
         */
        List<View> pages;

        public GuidePageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page so that instantiateItem can attach the same view again when the
            // user swipes back.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions 1 and 2 get the second and third title and image; any other position, in
            // practice 0, falls back to the first.
            View page = pages.get(position);
            TextView titleView = (TextView) page.findViewById(R.id.ej);

            int titleId;
            int iconId;
            if (position == 1) {
                titleId = R.string.guide_entrance_text_title_2;
                iconId = R.drawable.guide_download_video_2;
            } else if (position == 2) {
                titleId = R.string.guide_entrance_text_title_3;
                iconId = R.drawable.guide_download_video_3;
            } else {
                titleId = R.string.guide_entrance_text_title_1;
                iconId = R.drawable.guide_download_video_1;
            }
            titleView.setText(titleId);
            ImageUtils.loadResource((ImageView) page.findViewById(R.id.ei), iconId, 0, false);
            // The page view is both added to the container and returned as the key object, which
            // is why isViewFromObject can compare by identity.
            container.addView(page, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
