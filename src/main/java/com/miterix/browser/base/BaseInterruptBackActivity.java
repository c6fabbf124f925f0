package com.miterix.browser.base;

import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;

/**
 * An activity whose back key is handed to its fragments: back posts event 6001, each visible
 * top-level BaseFragment answers with its own back (6002), and the activity steps back through
 * its fragment history or exits from there.
 */
public abstract class BaseInterruptBackActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        EventUtils.post(EventConstants.EVT_GLOBAL_BACK);
    }
}
