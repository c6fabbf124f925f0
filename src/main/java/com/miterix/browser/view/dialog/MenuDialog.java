/*
 * Shows a list of text items in a PopupWindow at a given screen position and passes a tap on to
 * the caller's listener before closing. The constructor makes a MenuListView the popup's content
 * and attaches a MenuAdapter to it. showItems loads the strings into that adapter, estimates the
 * popup height and moves it up if it would run past the bottom of the screen. MenuListView sizes
 * its own width to its widest row, so the popup's wrap-content width follows the longest label.
 */
package com.miterix.browser.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.util.AppUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import base.app.AppHolder;

import com.hub.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup to show menu items
 */
public class MenuDialog extends PopupWindow {
    private ListView listView;
    private MenuAdapter adapter;

    public MenuDialog(Context context) {
        super(new MenuListView(context), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.ei);
        setFocusable(true);
        setTouchable(true);
        // A background drawable is set so that the focusable popup can be dismissed by touches
        // outside it.
        setBackgroundDrawable(new ColorDrawable());

        // The cast holds because the content view is the MenuListView given to the super
        // constructor.
        listView = (ListView) getContentView();
        listView.setDividerHeight(0);
        listView.setBackgroundResource(R.drawable.popshadow_bg);

        adapter = new MenuAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Show items in popup window
     */
    public void showItems(View view, int x, int y, List<String> items, final AdapterView.OnItemClickListener itemClickListener) {
        adapter.setData(items);
        // The listener is replaced on each call, so the latest caller receives the tap; the popup
        // closes after that listener returns.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener.onItemClick(parent, view, position, id);
                dismiss();
            }
        });
        // The height estimate is one fixed dimension plus one per-item dimension for each entry.
        // For example, a 48 px base, 40 px per item and 4 items give a pop_height of 208.
        int pop_height = (int) AppUtils.INSTANCE.getDimension(R.dimen.oc)
                + (int) AppUtils.INSTANCE.getDimension(R.dimen.od) * items.size();

        // Real screen height, read through reflection; the usable display height when unavailable
        Display display = ((WindowManager) AppHolder.getInstance().getContext().getSystemService("window"))
                .getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int realHeight;
        try {
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, metrics);
            realHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            display.getMetrics(metrics);
            realHeight = metrics.heightPixels;
        }
        // Clamps y so the bottom edge sits on the screen edge. With a real height of 1920, a
        // pop_height of 208 and y 1800, 1800 + 208 >= 1920, so y becomes 1712. Any y that fits is
        // left as passed.
        if (y + pop_height >= realHeight) {
            y = realHeight - pop_height;
        }
        showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * ListAdapter for menu list view
     */
    public static class MenuAdapter extends BaseAdapter {
        private List<String> items = new ArrayList<String>();

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list
         * don't show until setData is called again.
         */
        public void setData(List<String> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the string.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when no convertView is offered, and its label is cached
            // in a ViewHolder kept as the row's tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.d0, null);
                holder = new ViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.tc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.label.setText(items.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView label;
        }
    }

    /**
     * ListView whose width fits its widest item
     */
    public static class MenuListView extends ListView {
        public MenuListView(Context context) {
            super(context);
        }

        /**
         * get Max width in pixel of the child list view
         */
        public int measureWidthByChild() {
            int maxWidth = 0;
            View view = null;
            // Each row is measured with an unspecified spec (0, 0) to get its natural width. The
            // returned view is fed back as convertView, so a single row view is reused for every
            // item.
            for (int i = 0; i < getAdapter().getCount(); i++) {
                view = getAdapter().getView(i, view, this);
                view.measure(0, 0);
                if (view.getMeasuredWidth() > maxWidth) {
                    maxWidth = view.getMeasuredWidth();
                }
            }
            return maxWidth;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Forces the exact width to left padding + widest row + right padding; for example,
            // paddings of 8 and a widest row of 200 give 216. Measuring the height is left to
            // ListView.
            int width = getPaddingLeft() + measureWidthByChild();
            int padding = getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width + padding, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
