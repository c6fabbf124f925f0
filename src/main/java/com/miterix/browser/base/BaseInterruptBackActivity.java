package com.miterix.browser.base;

import com.miterix.browser.utils.EventUtils;

/**
 * An activity whose back key is handed to its fragments: back posts event 6001, each visible
 * top-level BaseFragment answers with its own back (6002), and the activity steps back through
 * its fragment history or exits from there. The status bar takes the colour getThemeRes gives.
 */
public abstract class BaseInterruptBackActivity extends BaseActivity {

    /**
     * The colour of the status bar, e.g. the home header's.
     */
    protected abstract int getThemeRes();

    @Override
    protected int getStatusBarColor() {
        return getThemeRes();
    }

    @Override
    public void onBackPressed() {
        EventUtils.post(6001);
    }
}
