/*
 * Plays a clearing animation over a snapshot of the calling screen, then deletes the selected
 * kinds of browsing data. start captures the caller's window into the static screenBitmap and
 * launches this activity with no transition. onCreate builds a ClearAnimView from that bitmap.
 * When the view calls onClearFinished, the checked items are cleared and the activity finishes 100
 * ms later, recycling the bitmap. onCreate depends on start having filled the static field in the
 * same process.
 */
package com.miterix.browser.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.activity.tab.TabManager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.db.BrowsingHistoryManager;
import com.miterix.browser.db.HistoryDatabase;
import com.miterix.browser.utils.CaptureUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.view.ClearAnimView;
import com.miterix.browser.view.dialog.InDialogListItem;
import com.miterix.browser.webcore.MixedWebView;

import java.io.Serializable;
import java.util.List;

import base.app.AppHolder;

public class ClearDataAnimActivity extends Activity implements ClearAnimView.ClearAnimListener {

    @Bind(R.id.bd)
    FrameLayout clear_root_view;

    /**
     * selected item;
     */
    public static final String CLEAR_ITEMS = "clear_items";

    /**
     * Shared between start and this activity through a static field; finish recycles it and sets
     * it back to null.
     */
    private static Bitmap screenBitmap;
    List<InDialogListItem> clearItems;

    /**
     * The context is cast to Activity both to capture its decor view and to suppress the
     * transition, so it must be an Activity.
     */
    public static void start(Context context, List<InDialogListItem> list) {
        Intent intent = new Intent(context, ClearDataAnimActivity.class);
        // The list travels as a Serializable extra; when it is null no extra is added, clearItems
        // stays null and nothing is cleared.
        if (list != null)
            intent.putExtra(CLEAR_ITEMS, (Serializable) list);
        screenBitmap = CaptureUtils.createBitmapFromView(((Activity) context).getWindow().getDecorView());
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Position k is cleared when its selectId equals k. Positions 0 and 1 are cleared on a
     * background thread. Position 2 and, when the list holds more than three entries, positions 3
     * to 5 are cleared on the calling thread through the current tab's WebView.
     */
    public void clearBrowsingDataBySelected(final List<InDialogListItem> items) {
        try {
            BrowserApp.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // This runnable reads the list after the method has returned, so the list must
                    // not be changed meanwhile.
                    if (items.get(0).getSelectId() == 0) {
                        HistoryDatabase.getInstance().clearHistory();
                    }
                    if (items.get(1).getSelectId() == 1) {
                        BrowsingHistoryManager.getInstance().clearHistory();
                    }
                }
            });
            MixedWebView webview = TabManager.getInstance(this).getCurrentWebView();
            // The cache and geolocation permissions are cleared together, and only when a current
            // WebView exists.
            if (items.get(2).getSelectId() == 2 && webview != null) {
                webview.clearCache();
                GeolocationPermissions.getInstance().clearAll();
            }
            if (items.size() > 3) {
                if (items.get(3).getSelectId() == 3 && webview != null) {
                    webview.clearCookies(this);
                }
                if (items.get(4).getSelectId() == 4 && webview != null) {
                    webview.clearFormData(this);
                }
                if (items.get(5).getSelectId() == 5) {
                    if (webview != null) {
                        webview.clearPasswords(this);
                    }
                    // Besides passwords, every preference whose key starts with "js_interface_" is
                    // removed. This step runs even when there is no WebView, and each removal is
                    // applied on its own.
                    for (String key : AppHolder.getInstance().getPreferences().getAll().keySet()) {
                        if (key.startsWith("js_interface_")) {
                            AppHolder.getInstance().getPreferences().edit().remove(key).apply();
                        }
                    }
                }
            }
            AnalyticsUtil.logEvent("menu_clear", "menu_clear_result", "success");
        } catch (Exception ignored) {
            // Any exception thrown on this thread during the clearing is logged as a failed
            // result. Exceptions inside the background runnable are not caught here.
            AnalyticsUtil.logEvent("menu_clear", "menu_clear_result", "fail");
        }
        // Posted on both paths.
        EventUtils.post(EventConstants.EVT_FUNCTION_CLEAR_DATA);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.w, R.anim.x);
        if (screenBitmap != null) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
    }

    @Override
    public void onClearFinished() {
        if (clearItems != null)
            clearBrowsingDataBySelected(clearItems);
        clear_root_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window features are requested before setContentView, as Android requires, and the
        // screen runs full screen so the snapshot covers the whole display.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (SettingsHelper.isFullScreen())
            SettingsHelper.setFullScreen(this, true);
        setContentView(R.layout.a_);
        ButterKnife.bind(this);
        // Without a usable snapshot (null, or zero width or height), the activity closes at once
        // and no data is cleared.
        if (screenBitmap == null || screenBitmap.getWidth() == 0 || screenBitmap.getHeight() == 0) {
            finish();
            return;
        }
        try {
            // This is an unchecked cast; if it fails, clearItems stays null and onClearFinished
            // skips the clearing.
            clearItems = (List<InDialogListItem>) getIntent().getSerializableExtra(CLEAR_ITEMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The animation view fills the root frame and calls back onClearFinished on this activity.
        final ClearAnimView view = new ClearAnimView(this, screenBitmap);
        view.setClearAnimListener(this);
        clear_root_view.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

}
