/*
 * Shows history entries as rows with an icon and title, using a default icon when no bytes are
 * stored. A tap posts a page-load event and logs analytics with the URL's host, or with the full
 * URL when no host is found. Every touch stores its raw coordinates in view tags, which the
 * long-press handler reads to open a MenuDialog at that point. The menu can open the page in a
 * background tab or delete the entry. Deleting posts a history-changed event and leaves this
 * adapter's list alone, so rows change only when setHistoryItems is called again.
 */
package com.miterix.browser.activity.home.speeddial.k;

import android.content.Context;
import android.support.design.util.AppUtils;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.ImageUtils;
import com.miterix.browser.utils.UrlUtils;
import com.miterix.browser.view.XToast;
import com.miterix.browser.view.dialog.MenuDialog;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {

    private Context               context;
    /**
     * A null list yields zero rows.
     */
    private List<HistoryItem> items;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public void setHistoryItems(List<HistoryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(context).inflate(R.layout.cu, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HistoryHolder historyHolder = (HistoryHolder) holder;
        final HistoryItem historyItem = items.get(position);

        // Null and empty bytes both fall back to the default icon; setting it here also replaces
        // an icon left on a recycled row.
        if (historyItem.getIconBytes() == null || historyItem.getIconBytes().length <= 0) {
            historyHolder.icon.setImageResource(R.drawable.web_defult_icon);
        } else {
            ImageUtils.loadBytes(historyHolder.icon, historyItem.getIconBytes());
        }

        historyHolder.title.setText(historyItem.getTitle());

        historyHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUtils.post(EventConstants.EVT_PAGE_LOAD_URL, historyItem.getUrl());
                AnalyticsUtil.logEvent("homepage_most_visited" ,"most_visited", "most_visited_click_all");
                String host = UrlUtils.getHost(historyItem.getUrl());
                // The detail value is the host when UrlUtils finds one, else the whole URL.
                AnalyticsUtil.logEvent("homepage_most_visited" , "most_visited_click_detail", TextUtils.isEmpty(host) ? historyItem.getUrl(): host);
            }
        });

        // remember the touch point so the long-press menu opens there
        historyHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setTag(R.id.er, event.getRawX());
                v.setTag(R.id.es, event.getRawY());
                // Returning false leaves the event to normal click and long-press handling, which
                // still needs it.
                return false;
            }
        });

        historyHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MenuDialog dialog = new MenuDialog(context);
                final List<String> list = new ArrayList<>();
                list.add(AppUtils.INSTANCE.getString(R.string.web_menu_open_in_background));
                list.add(AppUtils.INSTANCE.getString(R.string.bh_bookmark_delete));
                float x = 0;
                float y = 0;
                // If no touch was recorded, the tags are null and unboxing them throws; the
                // exception is swallowed and the menu opens at 0,0.
                try {
                    x = (float) v.getTag(R.id.er);
                    y = (float) v.getTag(R.id.es);
                } catch (Exception e) {
                }
                dialog.showItems(v, (int)x,(int)y, list, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen entry is matched by comparing its text with the menu strings,
                        // so entry 0 opens the page in the background and entry 1 deletes it.
                        if (list.get(position).equals(list.get(0))) {
                            String url = historyItem.getUrl();
                            TabManager.getInstance(context).insertTab(url);
                            XToast.showToast(R.string.bh_bookmark_open_in_background);
                        } else if (list.get(position).equals(list.get(1))) {
                            //删除历史
                            HistoryDatabase.getInstance().deleteById(historyItem.getId());
                            // The event lets other code reload the history list; nothing in this
                            // adapter changes here.
                            EventUtils.post(EventConstants.EVT_HISTORY_CHANGED);
                            AnalyticsUtil.logEvent("homepage_most_visited" , "most_visited_delete", "most_visited_delete");
                        }
                    }
                });
                return true;
            }
        });

        // Title color is applied again on every bind.
        historyHolder.title.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_3));

    }

    class HistoryHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView  title;

        public HistoryHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.lb);
            title = itemView.findViewById(R.id.ld);
        }
    }
}
