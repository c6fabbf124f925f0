/*
 * Base for dialog fragments that sit at the bottom of the screen. onCreateView sets the window
 * animation and removes the title, then inflates the subclass layout and binds its views. onStart
 * stretches the window across the full width at the bottom with a transparent background and a dim
 * level derived from getDimAmount. Showing and dismissing commit with state loss allowed, so they
 * do not fail after the host has saved its state.
 */
package com.miterix.browser.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.util.AppUtils;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.hub.browser.R;
import com.belbefen.utils.LogUtils;

public abstract class BaseDialog extends DialogFragment {

    protected View rootView;
    /**
     * Filled from the host activity in onCreate, unless a subclass has already assigned it.
     */
    protected Context context;

    /////////////////////////////////
    /////////初始化方法
    /////////////////////////

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected boolean isWindowAnimated() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this happens
        // before inflation.
        if (isWindowAnimated()) {
            //为DialogFragment设置动画
            getDialog().getWindow().getAttributes().windowAnimations = R.style.ee;
        }
        //去掉标题栏
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(getLayoutId(), container, false);
        this.rootView = view;
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The dim is inverted from getDimAmount. The default 0.6 gives a dim of 0.4, and a
        // subclass returning 1 gives no dimming.
        windowParams.dimAmount = 1.0f - getDimAmount();
        window.setAttributes(windowParams);
        //透明的ColorDrawable
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /////////////////////////////////
    /////////基本使用方法
    /////////////////////////

    /**
     * @return 范围 0,1 对话框之外部分透明度, 1表示全透明
     */
    protected float getDimAmount() {
        return 0.6f;
    }


    /**
     * Does nothing when the activity is not alive. A context that is not a FragmentActivity fails
     * the cast, is only logged, and the dialog is not shown.
     */
    public void show(Context context, String tag) {
        if (AppUtils.INSTANCE.isActivityAlive(context)) {
            try {
                FragmentManager mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                super.show(mFragmentManager, tag);  //调用自带的show方法
            } catch (Exception e) {
                LogUtils.log("context is not a FragmentActivity's child class");
            }

        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // If adding fails, a second transaction removes this fragment and adds it again under the
        // same tag. A failure there is only printed.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(this);
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
    }

    @Override
    public void dismiss() {
        // Does nothing unless the fragment is attached with a manager, so repeated dismiss calls
        // are harmless.
        if (getFragmentManager() != null && isAdded()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commitAllowingStateLoss();
        }
    }

}
