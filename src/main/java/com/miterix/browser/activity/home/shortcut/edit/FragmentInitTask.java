package com.miterix.browser.activity.home.shortcut.edit;

import android.view.View;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.ShortCutItem;
import com.miterix.browser.db.ShortCutDao;

import java.util.List;

/**
 * Reads the stored shortcuts off the main thread, then hands them to the adapter and reveals the
 * editor, which initView left invisible.
 */
class FragmentInitTask implements Runnable {

    final ShortCutEditFragment fragment;

    FragmentInitTask(ShortCutEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final List<ShortCutItem> items = ShortCutDao.getInstance().getTopShortCuts();
        BrowserApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have lost its view while the query ran.
                if (fragment.getView() == null) {
                    return;
                }
                fragment.adapter.setItems(items);
                fragment.getView().setVisibility(View.VISIBLE);
            }
        });
    }
}
