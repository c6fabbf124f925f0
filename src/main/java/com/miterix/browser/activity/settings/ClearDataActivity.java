/*
 * Lets the user choose which kinds of browsing data to clear, then confirm in a dialog.
 * ClearDataAdapter in SETTING_CLEAR mode builds the checkable rows. On confirmation, saveSettings
 * writes each row's checked state under the matching SettingsHelper.CLEAR_DATA_ITEMS key. If at
 * least one row is checked, ClearDataAnimActivity is started with the row list, and it plays the
 * animation and performs the deletion.
 */
package com.miterix.browser.activity.settings;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.belbefen.utils.LogUtils;

import java.util.List;

/**
 * Data cleaning
 */
public class ClearDataActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.n8)
    RecyclerView rv_clear_data;
    @Bind(R.id.gq)
    View iv_back_settings;
    @Bind(R.id.t4)
    TextView tv_title_settings;
    /**
     * Holds the rows whose selection state is read on confirmation; it is created in initView, so
     * onClick and saveSettings need initView to have run first.
     */
    ClearDataAdapter adapter;
    @Bind(R.id.re)
    View fl_clear;

    @Override
    public int getLayoutId() {
        return R.layout.a9;
    }

    @Override
    public void initView(View view) {
        tv_title_settings.setText(R.string.settings_item_clear_history);
        adapter = new ClearDataAdapter(this, ClearDataAdapter.State.SETTING_CLEAR);
        // The layout manager catches IndexOutOfBoundsException from a layout pass and only logs
        // it, so a pass that meets stale adapter positions is skipped instead of crashing the
        // screen.
        rv_clear_data.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    LogUtils.logException(e);
                }
            }
        });
        rv_clear_data.setAdapter(adapter);
        iv_back_settings.setOnClickListener(this);
        fl_clear.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon (gq) and the clear button (re) are registered with this listener; any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.gq:
                finish();
                break;
            case R.id.re:
                new CustomDialog.Builder(ClearDataActivity.this)
                        .setTitle(R.string.settings_clear_selected_data)
                        .setPositiveButton(R.string.base_ok, new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(final CustomDialog dialog) {
                                dialog.dismiss();
                                // saveSettings persists the checked rows before the emptiness
                                // check, so the choice is stored even when nothing ends up being
                                // cleared.
                                saveSettings();
                                List<InDialogListItem> itemList = adapter.getListData();
                                if (itemList != null) {
                                    boolean hasClearItem = false;
                                    for (InDialogListItem item : itemList) {
                                        // A row counts as checked when its selectId equals its own
                                        // id; the adapter sets an unchecked row's selectId to a
                                        // negative value.
                                        if (item.getSelectId() == item.getId()) {
                                            hasClearItem = true;
                                            break;
                                        }
                                    }
                                    // With no row checked, the screen closes without starting the
                                    // animation. A null list skips this check, and
                                    // ClearDataAnimActivity is then started without the items
                                    // extra.
                                    if (!hasClearItem) {
                                        finish();
                                        return;
                                    }
                                }
                                ClearDataAnimActivity.start(ClearDataActivity.this, itemList);
                                // Saves the selection again and finishes this screen 100 ms after
                                // the animation activity has been launched.
                                view.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveSettings();
                                        finish();
                                    }
                                }, 100);
                            }
                        })
                        .setNegativeButton(R.string.base_cancel, new CustomDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(CustomDialog dialog) {
                                dialog.dismiss();
                            }
                        }).create().show();
                break;
        }
    }

    /**
     * Maps list position i to CLEAR_DATA_ITEMS[i] and stores true when the row at i has selectId
     * == i. For example, selectIds [0, -2, 2] store true, false, true. The list therefore must not
     * be longer than CLEAR_DATA_ITEMS.
     */
    public void saveSettings() {
        List<InDialogListItem> itemList = adapter.getListData();
        for (int i = 0; itemList != null && i < itemList.size(); i++) {
            InDialogListItem item = itemList.get(i);
            if (item.getSelectId() == i) {
                SettingsHelper.saveBooleanSetting(SettingsHelper.CLEAR_DATA_ITEMS[i], true);
            } else {
                SettingsHelper.saveBooleanSetting(SettingsHelper.CLEAR_DATA_ITEMS[i], false);
            }
        }
        // Every call ends by finishing the activity, including the call made on confirmation.
        finish();
    }

    @Override
    public void onEvent(EventInfo eventInfo) {

    }

    @Override
    public void onNightMode() {
    }
}
