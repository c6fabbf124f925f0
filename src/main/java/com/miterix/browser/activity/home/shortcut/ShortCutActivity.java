/*
 * Shows one of two shortcut screens, chosen by the launching intent: the add fragment when no item
 * height is given, otherwise the edit fragment sized from the top offset and item height. In edit
 * mode, back saves the edited order in a background task, posts a refresh event and then closes;
 * the static starters set the extras behind this choice.
 */
package com.miterix.browser.activity.home.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import common.async.task.TaskExecutor;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.home.shortcut.add.AddShortCutFragment;
import com.miterix.browser.activity.home.shortcut.edit.ShortCutEditFragment;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.base.BaseFragment;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.ShortCutDao;
import com.miterix.browser.utils.EventUtils;

public class ShortCutActivity extends BaseActivity {
    private int shortCutItemHeight;
    private ShortCutEditFragment shortCutEditFragment;
    private int shortCutTop;

    @Override
    public int getLayoutId() {
        return R.layout.ar;
    }

    public void onEvent(EventInfo eventInfo) {
    }

    @Override
    public void initView(View view) {
        shortCutTop = getIntent().getIntExtra("shortcut_top", 0);
        shortCutItemHeight = getIntent().getIntExtra("shortcut_item_height", 0);
        BaseFragment fragment;
        // Height 0, the intent default, selects add mode; the edit fragment is also kept in a
        // field so onBackPressed can read its list.
        if (shortCutItemHeight == 0) {
            fragment = new AddShortCutFragment();
        } else {
            fragment = shortCutEditFragment = new ShortCutEditFragment(shortCutTop, shortCutItemHeight);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.bm, fragment);
        // Adding the first fragment to the back stack makes the count 1 while it is the only
        // screen; onBackPressed relies on that to finish instead of popping to an empty container.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        if (shortCutEditFragment != null && shortCutEditFragment.getShortCutList() != null) {
            TaskExecutor.getInstance().execute(new TaskExecutor.Task() {
                @Override
                public Object doInBackground() {
                    // Indexes are dense and follow list order, skipping null entries: for [A,
                    // null, B], A gets 0 and B gets 1, and each is written back through the DAO.
                    int sortNumber = 0;
                    for (ShortCutItem item : shortCutEditFragment.getShortCutList()) {
                        if (item != null) {
                            item.setIndex(sortNumber);
                            ShortCutDao.getInstance().update(item);
                            sortNumber++;
                        }
                    }
                    return null;
                }

                @Override
                public void onResult(Object result) {
                    // Runs after every item is updated. The runnable gets the activity (inside the
                    // task, this is the Task instance); it is posted to the main handler 50 ms
                    // later and closes the activity.
                    EventUtils.post(EventConstants.EVT_EDIT_SHORTCUT_REFRESH);
                    BrowserApp.getMainHandler().postDelayed(new ShortCutFinishRunnable(ShortCutActivity.this), 50L);
                }
            });
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
        }
    }

    @Override
    public void onNightMode() {

    }

    @Override
    public void finish() {
        super.finish();
        // A nonzero height means edit mode, which opened with overridePendingTransition(0, 0);
        // passing 0, 0 here means no exit animation.
        if (shortCutItemHeight != 0) {
            overridePendingTransition(0, 0);
        }
    }

    public static void startAddShortCutActivity(Context context, int requestCode) {
        // The context must be an Activity, or the cast below throws ClassCastException; leaving
        // out the height extra selects add mode.
        Intent intent = new Intent(context, ShortCutActivity.class);
        intent.putExtra("shortcut_top", 1);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void startShortCutActivity(Context context, int shortCutTop, int shortCutItemHeight, int requestCode) {
        // Passing 0, 0 right after starting suppresses the entry animation; a height of 0 here
        // would open add mode instead of edit.
        Intent intent = new Intent(context, ShortCutActivity.class);
        intent.putExtra("shortcut_top", shortCutTop);
        intent.putExtra("shortcut_item_height", shortCutItemHeight);
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(0, 0);
    }
}
