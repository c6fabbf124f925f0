/*
 * Provides CommonRecyclerAdapter with one checkable row per data category and toggles a row when
 * it is tapped. Every InDialogListItem has its position as id. A row is checked when its selectId
 * equals that position, and unchecked when selectId is negative. The State value chooses the
 * source string array and the initial checks: SETTING_CLEAR reads the saved preferences, while
 * MENU_CLEAR starts with every row checked.
 */
package com.miterix.browser.activity.settings;

import android.content.Context;
import android.support.design.util.AppUtils;
import android.view.View;

import com.hub.browser.R;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.view.dialog.CommonRecyclerAdapter;
import com.miterix.browser.view.dialog.InDialogListItem;

import java.util.ArrayList;
import java.util.List;

import app.base.util.prefs.ConditionUtils;

public class ClearDataAdapter extends CommonRecyclerAdapter implements View.OnClickListener {

    public ClearDataAdapter(Context context, State state) {
        super(context, createItems(state));
    }

    static public enum State{
        MENU_CLEAR, SETTING_CLEAR
    }

    /**
     * Names come from array d, or from array b in MENU_CLEAR. Each row's check state is taken from
     * ConditionUtils.getBoolean, which receives the key CLEAR_DATA_ITEMS[i] together with a flag
     * that is true only for the first three keys.
     */
    private static List<InDialogListItem> createItems(State ClearDataState) {
        String[] names = AppUtils.INSTANCE.getStringArray(R.array.d);
        if(ClearDataState == State.MENU_CLEAR) {
            names = AppUtils.INSTANCE.getStringArray(R.array.b);
        }
        List<InDialogListItem> list = new ArrayList<>();
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                InDialogListItem longItem = new InDialogListItem();
                longItem.setDisplayStr(name);
                longItem.setId(i);
                if (i == 0 || i == 1 || i == 2) {
                    longItem.setSelectId(i);
                }
                // Indexes CLEAR_DATA_ITEMS by position, so the chosen string array must not hold
                // more entries than CLEAR_DATA_ITEMS.
                String item = SettingsHelper.CLEAR_DATA_ITEMS[i];
                boolean isSelected = ConditionUtils.getBoolean(
                            SettingsHelper.CLEAR_DATA_ITEMS[0].equals(item) ||
                            SettingsHelper.CLEAR_DATA_ITEMS[1].equals(item) ||
                            SettingsHelper.CLEAR_DATA_ITEMS[2].equals(item),
                        item);
                longItem.setSelectId(isSelected ? i : -1);
                // In MENU_CLEAR every row ends up checked, whatever is stored.
                if(ClearDataState == State.MENU_CLEAR) {
                    longItem.setSelectId(i);
                }
                list.add(longItem);
            }
        }
        return list;
    }

    @Override
    public int layoutID() {
        return R.layout.d6;
    }

    @Override
    public View.OnClickListener getClickListenser() {
        return this;
    }

    @Override
    public boolean isNeedDefaultIcon() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The row view's tag is expected to hold its position as an Integer; clicks whose tag is
        // anything else are ignored.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int pos = (Integer) tag;
            if (getListData() != null) {
                InDialogListItem item = getListData().get(pos);
                // A checked row stores the bitwise complement of its position, which is always
                // negative. For example, 2 becomes -3 and 0 becomes -1, so even row 0 unchecks. An
                // unchecked row gets its position back. notifyDataSetChanged then redraws every
                // row.
                item.setSelectId(item.getSelectId() == pos ? ~(item.getSelectId()) : pos);
                notifyDataSetChanged();
            }
        }
    }
}
