/*
 * Draws a horizontally scrolling row of text tabs with an underline indicator that follows a
 * ViewPager. setTabTitles builds one TextView per title inside a single LinearLayout. setViewPager
 * registers a page listener: its scroll callback rewrites the shared indicator bounds and its
 * selection callback recolors the titles. onDraw paints the indicator from those bounds, using the
 * height captured in onMeasure. setViewPager must be called before any tab is clicked or any color
 * or bold setter runs, since those read viewPager directly.
 */
package com.miterix.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.design.util.AppUtils;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hub.browser.R;

import java.util.List;

public class CommonTabLayout extends HorizontalScrollView {
    private LinearLayout tabContainer;
    private List<String> tabTitles;
    private int selectedIndex = 0;
    private Paint indicatorPaint = new Paint();
    /**
     * Horizontal padding in px on each side of every title; the indicator is also inset by it from
     * the tab edges.
     */
    private int tabPadding = 40;
    /**
     * Indicator edges in px in this view's content coordinates; written by setCurrentIndex and
     * onPageScrolled, read by onDraw.
     */
    private int indicatorLeft;
    private int indicatorRight;
    private int indicatorTop;
    private int indicatorBottom;
    /**
     * Pixels, not sp, because setTabTitles applies it with COMPLEX_UNIT_PX.
     */
    private int textSize = 14;
    private int measuredHeight;
    /**
     * Width taken from the last onMeasure spec and used to place the scroll position around the
     * indicator.
     */
    private int measuredWidth;
    private int selectColor = Color.BLACK;
    private int defaultColor = 0xFF999999;
    private int indicatorHeight = 5;
    private boolean boldTitle = true;
    ViewPager viewPager;

    /**
     * Replaces all existing children, so a second call discards the old tabs; the first title
     * always starts in the select color.
     */
    public void setTabTitles(List<String> tabTitles) {
        this.tabTitles = tabTitles;
        removeAllViews();
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setGravity(Gravity.CENTER);
        // -1 is MATCH_PARENT, so the container fills the scroll view and CENTER gravity keeps a
        // short row of tabs in the middle.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1, -1);
        addView(tabContainer, containerParams);
        for (int i = 0; i < this.tabTitles.size(); i++) {
            TextView titleView = new TextView(getContext());
            titleView.getPaint().setFakeBoldText(boldTitle);
            titleView.setPadding(tabPadding, 0, tabPadding, 0);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            titleView.setTextColor(i == 0 ? selectColor : defaultColor);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(this.tabTitles.get(i));
            // WRAP_CONTENT wide and MATCH_PARENT tall, so each tab is as wide as its text plus
            // padding, which is the width the indicator math reads.
            tabContainer.addView(titleView, -2, -1);
            // Copy of the loop index for the listener; clicking switches the pager, and the
            // pager's callbacks then move the indicator and recolor the titles.
            final int finalI = i;
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(finalI);
                }
            });
        }
        indicatorPaint.setColor(selectColor);
        indicatorPaint.setAntiAlias(true);
        setCurrentIndex(selectedIndex);
    }

    public CommonTabLayout(Context context) {
        super(context);
        initDefaults();
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    /**
     * Resource values overwrite the field initializers in both constructors; padding and text size
     * reach the titles only when setTabTitles builds them.
     */
    private void initDefaults() {
        tabPadding = getResources().getDimensionPixelSize(R.dimen.i6);
        textSize = getResources().getDimensionPixelSize(R.dimen.gf);
        selectColor = AppUtils.INSTANCE.getColor(R.color.home_color_black_1);
        defaultColor = AppUtils.INSTANCE.getColor(R.color.home_color_black_6);
    }

    /**
     * Colors each title by whether its index equals position; nothing changes when position is at
     * or past the child count or the child there is not a TextView.
     */
    private void updateTabColors(int position) {
        if (tabContainer.getChildCount() > position) {
            if (!(tabContainer.getChildAt(position) instanceof TextView)) {
                return;
            }
            int childCount = tabContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView childAt = (TextView) tabContainer.getChildAt(i);
                childAt.setTextColor(i == position ? selectColor : defaultColor);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Top and bottom are fixed on the first draw that sees a zero top: a measured height of
        // 120 with indicator height 5 gives a bar from 90 to 95. Once top is non-zero, later
        // setIndexHeight calls do not move it.
        if (indicatorTop == 0) {
            indicatorTop = measuredHeight * 3 / 4;
            indicatorBottom = indicatorTop + indicatorHeight;
        }
        indicatorPaint.setColor(selectColor);
        canvas.drawRect(new Rect(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom), indicatorPaint);
        canvas.save();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spec sizes are stored as they come, so under AT_MOST or UNSPECIFIED specs these are
        // limits rather than the final size.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }


    /**
     * Only recolors titles; the bold flag itself is applied when setTabTitles next builds the
     * TextViews.
     */
    public void setBoldTitle(boolean boldTitle) {
        this.boldTitle = boldTitle;
        updateTabColors(viewPager.getCurrentItem());
        invalidate();
    }

    /**
     * Ignored before setTabTitles and for an index at or past the child count.
     */
    public void setCurrentIndex(final int index) {
        if (tabContainer == null)
            return;
        if (index < tabContainer.getChildCount()) {
            // Posted so it runs after layout, when child x positions and measured widths are
            // known.
            post(new Runnable() {
                @Override
                public void run() {
                    View childAt = tabContainer.getChildAt(index);
                    // The zero factor makes this the tab's x plus padding, the resting case of the
                    // interpolation in onPageScrolled.
                    indicatorLeft = (int) (childAt.getX() + childAt.getMeasuredWidth() * 0) + tabPadding;
                    // 是否为最后一个tab
                    if (index + 1 < tabContainer.getChildCount()) {
                        View nextTab = tabContainer.getChildAt(index + 1);
                        indicatorRight = (int) (indicatorLeft + childAt.getMeasuredWidth() + (nextTab.getMeasuredWidth() - childAt.getMeasuredWidth()) * 0) - tabPadding * 2;
                    } else {
                        // For a last tab at x 200, width 160, padding 40: left 240, right 320, an
                        // 80 px bar. On a 1080 px wide view the scroll below targets 240 - 40 -
                        // (1080 - 80) / 2 = -300, which HorizontalScrollView clamps to 0.
                        indicatorRight = indicatorLeft + childAt.getMeasuredWidth() - tabPadding * 2;
                    }
                    // 更改滚动条的位置
                    smoothScrollTo(indicatorLeft - tabPadding - (measuredWidth - (indicatorRight - indicatorLeft)) / 2, 0);
                    invalidate();
                }
            });
        }
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        updateTabColors(viewPager.getCurrentItem());
        invalidate();
    }

    /**
     * Only takes effect before the first draw computes the indicator's vertical bounds.
     */
    public void setIndexHeight(int heightPixel) {
        indicatorHeight = heightPixel;
    }

    /**
     * Existing titles keep their old padding; the new value is used by the indicator math at once
     * and by titles built in later setTabTitles calls.
     */
    public void setPadding(int padding) {
        this.tabPadding = padding;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
        updateTabColors(viewPager.getCurrentItem());
        invalidate();
    }

    public void setTextSize(int textSizePixel) {
        this.textSize = textSizePixel;
    }

    /**
     * The listener is added, not replaced, so calling this twice leaves two listeners moving the
     * indicator.
     */
    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                View childAt = tabContainer.getChildAt(position);
                // As positionOffset goes from 0 to 1, left slides from this tab's x to x + width,
                // which is the next tab's x because tabs are laid end to end.
                indicatorLeft = (int) (childAt.getX() + childAt.getMeasuredWidth() * positionOffset) + tabPadding;
                // 是否为最后一个tab
                if (position + 1 < tabContainer.getChildCount()) {
                    View nextTab = tabContainer.getChildAt(position + 1);
                    // The width blends between both tabs: x 0, widths 160 and 200, offset 0.5,
                    // padding 40 give left 120 and right 120 + 160 + 20 - 80 = 220, a 100 px bar
                    // halfway between 80 and 120.
                    indicatorRight = (int) (indicatorLeft + childAt.getMeasuredWidth() + (nextTab.getMeasuredWidth() - childAt.getMeasuredWidth()) * positionOffset) - tabPadding * 2;
                } else {
                    // The last tab has no neighbour to blend toward, so the bar keeps this tab's
                    // width minus both paddings.
                    indicatorRight = indicatorLeft + childAt.getMeasuredWidth() - tabPadding * 2;
                }
                // 更改滚动条的位置
                smoothScrollTo(indicatorLeft - tabPadding - (measuredWidth - (indicatorRight - indicatorLeft)) / 2, 0);
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Colors switch on selection rather than during the drag, so the title color jumps
                // while the bar slides.
                updateTabColors(position);
            }
        });
    }
}
