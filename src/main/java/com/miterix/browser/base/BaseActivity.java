/*
 * Base for the app's UI activities. A final onCreate runs a fixed setup sequence and passes the
 * inflated root view to the subclass. The lifecycle hooks manage a screen wake lock, EventBus
 * registration and a foreground counter shared by all instances. Brightness and night-mode events
 * arrive on the main thread through onEventMainThread. Touches and activity results are routed
 * into the fragments the activity holds, including nested child fragments for results.
 */
package com.miterix.browser.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.BugPatchUtils;
import com.miterix.browser.utils.FileUploadUtils;
import com.miterix.downloader.DownloadManager;
import com.belbefen.utils.LogUtils;
import com.belbefen.utils.StatusBarUtils;

import base.app.AppHolder;
import lib.permission.core.PermissionManager;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * base activity, extend this for all classes that have UI
 * basic use:
 * 1.{@link #getLayoutId()} you must provide layout id
 * 2.{@link #initView(View)} initView after the layout is inflated
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * Static, so shared by every activity instance: each onResume adds one and each onPause
     * subtracts one. Example: A resumes (1), A pauses while B opens (0), B resumes (1).
     */
    public static int mIsRunInBackground; //mIsRunInBackground <= 0 ,表明程序处于后台
    /**
     * Created lazily in updateWakeLock and set not reference counted, so a single release undoes
     * any number of acquires.
     */
    private PowerManager.WakeLock wakeLock = null;


    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    /**
     * EventBus delivers events on the posting thread to a method with this name on each registered
     * activity.
     */
    public abstract void onEvent(EventInfo event);

    public abstract void onNightMode();

    protected boolean isStatusBarEnabled() {
        return true;
    }

    protected int getStatusBarColor() {
        return android.support.design.util.AppUtils.INSTANCE.getColor(R.color.base_background);
    }

    private void setupStatusBar() {
        if (isStatusBarEnabled()) {
            int statusBarColor = getStatusBarColor();
            StatusBarUtils.setColor(this, statusBarColor, 0);
            if (StatusBarUtils.isLightColor(statusBarColor)) {
                StatusBarUtils.setLightMode(this);
            } else {
                StatusBarUtils.setDarkMode(this);
            }
        }
    }

    /**
     * Recurses through each child fragment manager, so a result reaches fragments at any nesting
     * depth, parents before their children. Null entries in the lists are skipped.
     */
    private void dispatchActivityResult(Fragment f, int requestCode, int resultCode, Intent data) {
        f.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = f.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment subFragment : fragments) {
                if (subFragment != null) {
                    dispatchActivityResult(subFragment, requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Final so subclasses cannot reorder setup. Night mode is applied before onPreOnCreate and
     * inflation. ButterKnife binds only after the content view is set, and initView runs after
     * binding so bound fields are filled. Subclasses hook in through onPreOnCreate.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrowserApp.logStartTime(getClass().getSimpleName() + " start");

        // the application is not initialized, kill the process
        if (AppHolder.getInstance().getApp() == null) {
            System.exit(0);
            return;
        }
        // Registered before initView so the activity can receive events posted during its own
        // setup; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        SettingsHelper.setNightMode(this, SettingsHelper.isNightMode());
        onPreOnCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView(getWindow().getDecorView().getRootView());
        setupStatusBar();

        BrowserApp.logStartTime(getClass().getSimpleName() + " end");
    }

    public void onPreOnCreate(Bundle savedInstanceState) {
    }


    @Override
    public void startActivity(Intent intent) {
        try {
            // Web-search intents, and data urls whose host contains googleads, are pinned to this
            // app's package so they resolve inside the app. Any exception while inspecting the
            // intent is printed, and the launch still proceeds.
            if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
                intent.setPackage(getPackageName());
            } else if (intent.getData() != null && intent.getData().getHost() != null && intent.getData().getHost().contains("googleads")) {
                intent.setPackage(getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.startActivity(intent);
    }

    /**
     * Does not call super, so no instance state, fragments included, is saved for recreation.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);

        EventBus.getDefault().unregister(this);
        // The downloader release is keyed by this activity's hash code as a string.
        if (DownloadManager.isEnabled()) {
            DownloadManager.getInstance().release(String.valueOf(hashCode()));
        }
        //修复InputMethodManager内存泄漏
        BugPatchUtils.fixInputMethodManagerLeaks(this);

        PermissionManager.getInstance().release();
        // Released here as well as in onPause, so a lock acquired by a late brightness event does
        // not outlive the activity.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the brightness setting on every return to the foreground, because onPause
        // released the lock.
        updateWakeLock();

        SettingsHelper.setFullScreen(this, SettingsHelper.isFullScreen());
        mIsRunInBackground++;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        mIsRunInBackground--;
    }

    /**
     * handles brightness and night mode events in ui thread
     */
    public void onEventMainThread(EventInfo event) {
        // EVT_FUNCTION_FULL_SCREEN is matched but does nothing here. Full screen is only reapplied
        // in onResume.
        switch (event.getId()) {
            case EventConstants.EVT_TOOLBOX_SET_BRIGHTNESS:
                updateWakeLock();
                break;
            case EventConstants.EVT_FUNCTION_NIGHT_MODE:
                onNightMode();
                break;
            case EventConstants.EVT_FUNCTION_FULL_SCREEN:
                break;
            default:
                break;
        }
    }

    /**
     * SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on and keeps it bright.
     * acquire has no timeout, so the lock holds until the setting is switched off, onPause or
     * onDestroy. Repeated brightness events only re-acquire the same non-counted lock.
     */
    private void updateWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "phoenix:brightness");
            wakeLock.setReferenceCounted(false);
        }
        if (SettingsHelper.isBrightnessEnabled()) {
            wakeLock.acquire();
        } else if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * When the manager holds no fragments, the new one is added without animation or a back-stack
     * entry, so Back cannot empty the container. Later fragments animate and are pushed under
     * their simple class name, which is also the tag. The emptiness check covers the whole
     * manager, not only container id.
     */
    public void addFragment(int id, BaseFragment fg) {
        String tag = fg.getClass().getSimpleName();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (getSupportFragmentManager().getFragments().size() > 0) {
            transaction.setCustomAnimations(R.anim.a3, R.anim.a6, R.anim.a2, R.anim.a7);
            transaction.addToBackStack(tag);
        }
        transaction.replace(id, fg, tag);
        transaction.commit();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (supportFragmentManager.getFragments() != null) {
                for (Fragment fragment : supportFragmentManager.getFragments()) {
                    if (fragment instanceof BaseFragment && !fragment.isHidden()) {
                        if (((BaseFragment) fragment).onTouch(ev)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the stored night-mode setting, because a configuration change can otherwise
        // reset it.
        SettingsHelper.setNightMode(this, SettingsHelper.isNightMode());
    }

    //权限机制不兼容适配
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission manager sees the result before the framework's default handling runs.
        PermissionManager.getInstance().onPermissionsResult(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 goes to FileUploadUtils, and the same result is still dispatched to every
        // fragment below.
        if (requestCode == 2) {
            FileUploadUtils.onActivityResults(this, resultCode, data);
        }
        FragmentManager supportManager = getSupportFragmentManager();
        if (supportManager.getFragments() != null) {
            for (Fragment fragment : supportManager.getFragments()) {
                dispatchActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }
}
