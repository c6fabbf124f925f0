/*
 * Base for the app's fragments, which show and hide each other through EventBus events instead of
 * direct references. A top-level fragment shows itself when a show event names its class. It hides
 * itself when a hide-others event names a different class, and it handles the global back event.
 * Every fragment, nested or not, reapplies night mode when that event arrives. alwaysShow pins a
 * fragment against hiding, showing and back. Bus registration follows the view, from onCreateView
 * to onDestroyView.
 */
package com.miterix.browser.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.ButterKnife;

import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.bean.FragmentHistoryItem;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.StatusBarUtils;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment {

    public abstract int getResID();

    public abstract void initView(View rootView);

    public abstract void onNightMode();

    public abstract void onEvent(EventInfo event);

    /**
     * Posts a back-confirm event instead of handling back itself, and only while this fragment is
     * visible and not pinned.
     */
    public void onBackPressed() {
        if (!alwaysShow && !isHidden()) {
            EventUtils.post(EventConstants.EVT_GLOBAL_BACK_CONFIRM);
        }
    }


    public void onBackPressedExt(int direction) {
        if (!alwaysShow && !isHidden()) {
            EventUtils.post(EventConstants.EVT_GLOBAL_BACK_CONFIRM, direction);
        }
    }

    protected void applyStatusBarColor(final int color) {

        // From Android M the colour is passed with 0 as the third argument. On Lollipop up to M,
        // 112 is passed instead. Below Lollipop the colour call is skipped, but light or dark mode
        // is still set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setColor(getActivity(), color, 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtils.setColor(getActivity(), color, 112);
        }
        // chang text color
        if (getActivity() != null)
            if (StatusBarUtils.isLightColor(color)) {
                StatusBarUtils.setLightMode(getActivity());
            } else {
                StatusBarUtils.setDarkMode(getActivity());
            }
    }


    /**
     * Final so bus registration and binding always happen. When the inflated root is a ViewStub,
     * ButterKnife is skipped and bound fields stay unset for initView.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BrowserApp.logStartTime(getClass().getSimpleName() + " start");
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(getResID(), container, false);
        if (!rootView.getClass().equals(ViewStub.class)) {
            ButterKnife.bind(this, rootView);
        }
        initView(rootView);
        BrowserApp.logStartTime(getClass().getSimpleName() + " end");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    /**
     * handles fragment switching, back and night mode events on the main thread
     */
    public final void onEventMainThread(EventInfo event) {

        // Only fragments without a parent react to show, hide and back, so nested fragments follow
        // their parent's visibility.
        if (getParentFragment() == null) {
            // A show event must carry a FragmentHistoryItem whose fragment name equals this fully
            // qualified class name.
            if (event.getId() == EventConstants.EVT_GLOBAL_SHOW_ME && event.getObj() != null && event.getObj() instanceof FragmentHistoryItem
                    && !TextUtils.isEmpty(((FragmentHistoryItem) event.getObj()).getFragmentName())
                    && ((FragmentHistoryItem) event.getObj()).getFragmentName().equals(this.getClass().getName())) {
                showMe();
            } //不管是隐藏，还是隐藏不带历史的都需要监听
            else if ((event.getId() == EventConstants.EVT_GLOBAL_HIDE_OTHERS || event.getId() == EventConstants.EVT_GLOBAL_HIDE_OTHERS_BY_NO_HISTORY) && !TextUtils.isEmpty(event.getMsg())
                    && !event.getMsg().equals(this.getClass().getName())) {
                // Either hide-others event hides every top-level fragment except the one whose
                // class name is in the message. An empty message hides none of them.
                hideMe();
            } else if (event.getId() == EventConstants.EVT_GLOBAL_BACK) {
                onBackPressed();
            }
        }
        // Handled by nested fragments too. The stored setting is applied before the subclass hook
        // runs.
        if (event.getId() == EventConstants.EVT_FUNCTION_NIGHT_MODE) {
            SettingsHelper.setNightMode(getContext(), SettingsHelper.isNightMode());
            onNightMode();
        }
    }

    /**
     * When true, hideMe and showMe skip their transactions and the back methods post nothing.
     */
    private boolean alwaysShow = false;

    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public void hideMe() {
        try {
            // The transaction commits with state loss allowed so it does not fail after state is
            // saved. Any exception, such as a null fragment manager, is logged.
            if (!alwaysShow && !isHidden()) {
                LogUtils.log("hide fragment, name=" + getClass().getSimpleName());
                FragmentTransaction hideTransaction = getFragmentManager().beginTransaction();
                hideTransaction.hide(this);
                hideTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void showMe() {
        try {
            //获得配置的日夜间模式
            SettingsHelper.setNightMode(getContext(), SettingsHelper.isNightMode());
            // Night mode is reapplied above even when the fragment is already visible or pinned.
            if (!alwaysShow && isHidden()) {
                LogUtils.log("show fragment, name=" + getClass().getSimpleName());
                FragmentTransaction showTransaction = getFragmentManager().beginTransaction();
                showTransaction.show(this);
                showTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void hideOthers() {
        // Posts this class's fully qualified name, which each top-level fragment compares with its
        // own to decide whether to hide.
        EventUtils.post(EventConstants.EVT_GLOBAL_HIDE_OTHERS, getClass().getName());
    }

    public void hideOthersByNoHistory() {
        EventUtils.post(EventConstants.EVT_GLOBAL_HIDE_OTHERS_BY_NO_HISTORY, getClass().getName());
    }


    /***
     *
     * @return True if consume the event already
     */
    public boolean onTouch(MotionEvent ev) {
        return false;
    }
}
