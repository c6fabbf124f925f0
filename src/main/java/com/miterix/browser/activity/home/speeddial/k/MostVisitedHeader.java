/*
 * Home-page section holder that lists browsing history vertically through a HistoryAdapter and
 * offers a clear-all button. It reuses the inherited title and arrow views, turning the arrow into
 * the clear icon. The button asks for confirmation in a CustomDialog, then clears the history
 * database and posts a delete-all event. loadData queries all history through TaskLoader, then
 * toggles the empty view and the clear button and hands the list to the adapter. applyTheme sets
 * the clear icon and title color again and rebinds the rows.
 */
package com.miterix.browser.activity.home.speeddial.k;

import android.support.design.util.AppUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.activity.home.speeddial.SpeedDialItemHolder;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.bean.HistoryItem;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import base.util.task.TaskLoader;

import java.util.List;

public class MostVisitedHeader extends SpeedDialItemHolder {

    LinearLayout   emptyView;
    RecyclerView   recyclerView;
    TextView       titleView;

    public MostVisitedHeader(final View itemView) {
        super(itemView);
        // Logged each time a holder is created, not each time data loads.
        AnalyticsUtil.logEvent("homepage_most_visited" , "most_visited", "most_visited_show");
        recyclerView = itemView.findViewById(R.id.ne);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        recyclerView.clearFocus();
        // The adapter starts with no items; loadData has to be called to fill it.
        recyclerView.setAdapter(new HistoryAdapter(itemView.getContext()));

        titleView = itemView.findViewById(R.id.lc);
        emptyView = itemView.findViewById(R.id.kd);

        title.setText(R.string.new_home_most_visited);
        // The inherited arrow serves as the clear-all button.
        arrow.setImageResource(R.drawable.most_visit_clear_icon);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                CustomDialog dialog = new CustomDialog.Builder(itemView.getContext())
                        .setTitle(R.string.bh_history_delete_title)
                        .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                // The database is cleared first and the event posted after; the
                                // list shown here changes only on the next loadData.
                                HistoryDatabase.getInstance().clearAll();
                                EventUtils.post(EventConstants.EVT_HISTORY_DELETE_ALL);
                                dialog.dismiss();
                                AnalyticsUtil.logEvent("homepage_most_visited" , "most_visited_delete", "most_visited_delete_all");
                            }
                        })
                        .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                dialog.show();

            }
        });
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // Set again after super.applyTheme so the clear icon is the image that remains.
        arrow.setImageResource(R.drawable.most_visit_clear_icon);
        titleView.setTextColor(AppUtils.INSTANCE.getColor(R.color.home_color_black_6));
        if (recyclerView.getAdapter() != null) {
            // Rebinding every row reapplies the title color that each HistoryAdapter bind sets.
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void loadData() {
        // query history off the main thread, then show it
        TaskLoader.getInstance().load(new TaskLoader.Callback() {
            @Override
            public Object fetchData() {
                return HistoryDatabase.getInstance().queryAll();
            }

            @Override
            public void onData(Object data) {
                List<HistoryItem> list = (List<HistoryItem>) data;
                // A null or empty result hides the clear button and shows the empty view, since
                // there is nothing to clear.
                if (list == null || list.size() == 0) {
                    arrow.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    arrow.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
                // A null list is passed on as is, and the adapter then shows zero rows.
                if (recyclerView.getAdapter() != null) {
                    ((HistoryAdapter) recyclerView.getAdapter()).setHistoryItems(list);
                }
            }
        });
    }
}
