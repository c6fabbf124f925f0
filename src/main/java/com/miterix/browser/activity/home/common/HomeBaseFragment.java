/*
 * Inflates the subclass layout once and keeps it in rootView, so later onCreateView calls return
 * the same view and call onViewReused instead of initView. When needEventBus returns true, the
 * fragment registers with the default EventBus on each view creation and unregisters in
 * onDestroyView, so registration is paired with the view's lifecycle.
 */
package com.miterix.browser.activity.home.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.miterix.browser.bean.EventInfo;

import de.greenrobot.event.EventBus;

public abstract class HomeBaseFragment extends Fragment {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (needEventBus()) {
            EventBus.getDefault().register(this);
        }
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            ButterKnife.bind(this, rootView);
            initView();
        } else {
            onViewReused();
        }
        // A reused view may still sit in its old container, and Android refuses to add a view that
        // already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 设置layout的资源id
     * @return 返回layout的id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View对象
     */
    protected abstract void initView();

    /**
     * 当Fragment重用时调用
     */
    protected void onViewReused() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (needEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * 是否需要EventBus事件机制
     * @return 默认不开启
     */
    protected boolean needEventBus() {
        return false;
    }

    public void onEvent(EventInfo event) {}

    public void onNightModel() {}

    public boolean reCreateOnNightModel() {
        return true;
    }

    public void onBackPress() {

    }
}
