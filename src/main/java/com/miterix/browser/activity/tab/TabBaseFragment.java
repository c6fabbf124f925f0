/*
 * Base for tab-screen fragments: on the first initView it looks up the tab container in the host
 * activity and keeps it for subclasses.
 */
package com.miterix.browser.activity.tab;

import android.view.View;

import com.hub.browser.R;
import com.miterix.browser.base.BaseFragment;

public abstract class TabBaseFragment extends BaseFragment {

    protected View tabContainer;

    @Override
    public void initView(View contentView) {
        if (null == tabContainer) {
            tabContainer = getActivity().findViewById(R.id.jf);
        }
    }
}
