/*
 * Shows images in a swipeable pager with a tool bar, a page counter and a bottom bar for sharing
 * and deleting. initView first asks for storage permissions; only on grant does it wire listeners,
 * create the adapter and call loadIntentData, and denial closes the screen. loadIntentData fills
 * downloadBeans either from a list of download records, keeping only finished images, or from a
 * single URI sent by another app. Tapping a page slides both bars out or back in, and a one-time
 * overlay hint stays until it is clicked or back is pressed. onStop logs how long the screen was
 * visible and may post a download-list event.
 */
package com.miterix.browser.activity.gallery;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.hub.browser.R;
import com.miterix.browser.activity.gallery.adapter.GalleryPagerAdapter;
import com.miterix.browser.activity.gallery.view.GalleryViewPager;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.base.BaseActivity;
import com.miterix.browser.bean.EventInfo;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.CommonUtils;
import com.miterix.browser.utils.EventUtils;
import com.miterix.browser.utils.PermissionUtils;
import com.miterix.browser.view.dialog.CustomDialog;
import com.miterix.downloader.DownloadBean;
import com.belbefen.utils.SPUtils;
import com.miterix.downloader.DownloadHelpers;

import app.base.util.prefs.ConditionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, GalleryPagerAdapter.OnGalleryClickListener {

    public static final String TAG = "GalleryActivity";

    @Bind(R.id.dn)
    FrameLayout mToolBar;
    @Bind(R.id.s6)
    TextView mTitle;
    @Bind(R.id.hg)
    ImageView mToolBarLeft;
    @Bind(R.id.uz)
    GalleryViewPager mGalleryViewPager;
    @Bind(R.id.hd)
    ImageView mBottomBarLeft;
    @Bind(R.id.he)
    ImageView mBottomBarRight;
    @Bind(R.id.dm)
    View mBottomBar;
    @Bind(R.id.hf)
    ImageView mCling;
    /**
     * Null until storage permission is granted, so loadIntentData and onDestroy check it before
     * use.
     */
    GalleryPagerAdapter pagerAdapter;

    /**
     * Index-aligned with pager positions; share and delete read the entry at the pager's current
     * item.
     */
    List<DownloadBean> downloadBeans = new ArrayList<>();
    /**
     * Set true only on the external-URI path. It makes sharing keep the full URI string and hides the
     * delete button.
     */
    private boolean fromExternalIntent;
    /**
     * Remembers that a drag began, so the counter is refreshed once when that drag ends.
     */
    private int lastScrollState;
    /**
     * Set in onResume and read in onStop to measure visible time.
     */
    private long showStartTime;

    /**
     * When true, onStop posts the global download-list delete event.
     */
    boolean shouldPostClose;


    @Override
    public void onClick(View v) {
        // Routes clicks on the back icon, share, delete and the overlay hint by view id.
        switch (v.getId()) {
            case R.id.hg:
                onBackPressed();
                break;
            case R.id.hd:
                int i = mGalleryViewPager.getCurrentItem();
                // Skips sharing when nothing is loaded or the pager index is past the list; for
                // example, size 3 with current item 3 does nothing.
                if (downloadBeans.size() == 0 || downloadBeans.size() <= i) {
                    break;
                }
                DownloadBean info = downloadBeans.get(i);
                String url = info.getFilePath();
                // For downloaded items the stored path is parsed as a URI and only its path
                // component is shared.
                if (!fromExternalIntent) {
                    url = Uri.parse(url).getPath();
                }
                CommonUtils.shareImage(GalleryActivity.this, "", url);
                break;
            case R.id.he:
                i = mGalleryViewPager.getCurrentItem();
                if (downloadBeans.size() == 0 || downloadBeans.size() <= i) {
                    break;
                }
                DownloadBean downloadBean = downloadBeans.get(i);
                // Builds the delete confirmation; a click anywhere on the inflated view toggles
                // checkView through CheckToggleListener. The positive button hands the bean and
                // that check view to DeleteConfirmListener.
                View view = View.inflate(this, R.layout.bg, null);
                View checkView = view.findViewById(R.id.tu);
                CheckToggleListener checkToggleListener = new CheckToggleListener(this, checkView);
                view.setOnClickListener(checkToggleListener);

                new CustomDialog.Builder(this)
                        .setTitle(R.string.download_list_delete_selected_tasks)
                        .setView(view)
                        .setPositiveButton(R.string.base_ok,
                                new DeleteConfirmListener(this, downloadBean, checkView))
                        .setNegativeButton(R.string.base_cancel, null)
                        .create()
                        .show();
                break;
            case R.id.hf:
                dismissCling();
                break;
        }
    }

    @Override
    protected void onStop() {
        if (shouldPostClose) {
            EventUtils.post(EventConstants.EVT_GLOBAL_DOWNLOAD_LIST_DELETE);
        }
        // Elapsed time since the last onResume, rounded to the nearest second: 2499 ms gives 2 and
        // 2500 ms gives 3.
        long showTime = System.currentTimeMillis() - showStartTime;
        int showTimeSec = Math.round(showTime / 1000F);
        Map<String, String> map = new HashMap<>();
        map.put("gallery_time", String.valueOf(showTimeSec));
        AnalyticsUtil.logEventMap("gallery_show_time", map);
        super.onStop();
    }

    /**
     * Accepts two intent shapes: an "info" list from inside the app, or a stream or data URI from
     * another app.
     */
    private void loadIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        int position;
        ArrayList<DownloadBean> infos = intent.getParcelableArrayListExtra("info");
        position = intent.getIntExtra("position", 0);
        // Cleared first so that a call from onNewIntent replaces the old list instead of appending
        // to it.
        downloadBeans.clear();
        if (infos != null) {
            fromExternalIntent = false;
            // The requested record is taken before filtering so its new index can be found. For
            // example, infos [image, apk, image] with position 2 filters to two entries, and
            // indexOf gives 1.
            DownloadBean info = infos.get(position);

            for (int i = 0; i < infos.size(); i++) {
                DownloadBean downloadInfo = infos.get(i);
                if (downloadInfo.getMimeType().startsWith("image") && downloadInfo.getStatus() == DownloadHelpers.STATUS_SUCCESS) {
                    downloadBeans.add(downloadInfo);
                }
            }
            //position of current item
            position = downloadBeans.indexOf(info);
            // When the requested record was filtered out (not a finished image), indexOf gives -1
            // and the pager starts at the first image.
            if (position < 0) {
                position = 0;
            }
        } else {
            fromExternalIntent = true;

            DownloadBean imageInfo = new DownloadBean();
            // The EXTRA_STREAM URI wins; the intent's data URI is only used when no stream was
            // sent.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            String type = intent.getType();
            // The MIME type is copied only when it names an image type.
            if (type != null && type.contains("image/")) {
                imageInfo.setMimeType(type);
            }
            if (uri == null) {
                uri = intent.getData();
            }
            // With no URI the list stays empty, and share and delete then do nothing.
            if (uri != null) {
                imageInfo.setFilePath(uri.toString());
                downloadBeans.add(imageInfo);
            }
        }
        // onNewIntent can arrive before permission is granted, when no adapter exists yet; the
        // list is still stored, and initView loads the intent again after grant.
        if (pagerAdapter != null) {
            pagerAdapter.setData(downloadBeans);
        }
        mGalleryViewPager.setCurrentItem(position);
        if (pagerAdapter != null) {
            updatePageIndicator(position);
        }
        //check whether the cling should be shown
        updateClingForOrientation(getResources().getConfiguration().orientation);
    }

    //update tool bar and bottom bar view's state: translationY
    private void animateBars(boolean show) {
        // Hiding moves each bar off screen by its own height, the tool bar upward and the bottom
        // bar downward, over 250 ms. Showing moves both back to 0; a 56 px tool bar hides by
        // animating from 0 to -56.
        ObjectAnimator animator;
        if (show) {
            ObjectAnimator.ofFloat(mToolBar, "translationY", -mToolBar.getHeight(), 0).setDuration(250).start();
            animator = ObjectAnimator.ofFloat(mBottomBar, "translationY", mBottomBar.getHeight(), 0).setDuration(250);
        } else {
            ObjectAnimator.ofFloat(mToolBar, "translationY", 0, -mToolBar.getHeight()).setDuration(250).start();
            animator = ObjectAnimator.ofFloat(mBottomBar, "translationY", 0, mBottomBar.getHeight()).setDuration(250);
        }
        animator.start();
    }

    final void updatePageIndicator(int position) {
        // Turns the zero-based position into a one-based label capped at the count: with 5 pages,
        // position 2 shows "3/5", and position 5 or more shows "5/5". An empty adapter shows
        // "0/0".
        position = position >= pagerAdapter.getCount() ? pagerAdapter.getCount() : position + 1;
        mTitle.setText((position) + "/" + pagerAdapter.getCount());
    }

    private void updateClingForOrientation(int orientation) {
        // The hint shows only while the "gallery_cling" condition is true (default true) and at
        // least two images are loaded. An orientation other than landscape or portrait keeps the
        // current image but still makes the hint visible.
        if (ConditionUtils.getBoolean(true, "gallery_cling")) {
            if (downloadBeans.size() < 2) {
                return;
            }
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCling.setImageResource(R.drawable.cling_gallery_landscape);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCling.setImageResource(R.drawable.cling_gallery_portrait);
            }
            mCling.setBackgroundResource(R.color.base_dialog_background);
            mCling.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the hint's image and background before hiding it, then writes false under the
     * "gallery_cling" key.
     */
    private void dismissCling() {
        mCling.setImageDrawable(null);
        mCling.setBackground(null);
        mCling.setVisibility(View.GONE);
        //turn off the cling flag
        SPUtils.put("gallery_cling", false);
    }

    @Override
    protected int getStatusBarColor() {
        return android.support.design.util.AppUtils.INSTANCE.getColor(android.R.color.black);
    }

    @Override
    public int getLayoutId() {
        return R.layout.af;
    }

    @Override
    public void initView(View view) {
        // All setup waits for the grant, so before it the views have no click listeners and there
        // is no adapter.
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionUtils.PermissionListener() {
            @Override
            public void onGranted() {
                // The grant can arrive after the activity is destroyed, and then no views are
                // touched.
                if (isDestroyed()) {
                    return;
                }

                mToolBarLeft.setOnClickListener(GalleryActivity.this);
                mBottomBarLeft.setOnClickListener(GalleryActivity.this);
                mBottomBarRight.setOnClickListener(GalleryActivity.this);
                mCling.setOnClickListener(GalleryActivity.this);
                // Starts hidden; loadIntentData decides whether to show it once the image count is
                // known.
                mCling.setVisibility(View.GONE);
                pagerAdapter = new GalleryPagerAdapter(GalleryActivity.this);
                pagerAdapter.setOnGalleryClickListener(GalleryActivity.this);
                mGalleryViewPager.setAdapter(pagerAdapter);
                // Registered here and removed in onDestroy, and only when an adapter was created.
                setPageViewListenerCompat(true);


                // Runs after the adapter is attached, so setData and the page counter both apply.
                loadIntentData(GalleryActivity.this.getIntent());
                // Delete is hidden for an image from another app, since it has no download record.
                if (fromExternalIntent) {
                    mBottomBarRight.setVisibility(View.GONE);
                }
                AnalyticsUtil.logEvent("gallery_enter");
            }

            @Override
            public void onDenied() {
                // Without storage permission the gallery closes.
                finish();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // A visible hint takes the first back press; the null check covers the fields being
        // cleared by unbind.
        if (mCling != null && mCling.getVisibility() == View.VISIBLE) {
            dismissCling();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Picks the hint image that matches the new orientation.
        updateClingForOrientation(newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        // Skipped when permission was never granted, since the listener and adapter were then
        // never set up.
        if (pagerAdapter != null) {
            setPageViewListenerCompat(false);
            pagerAdapter.releaseViewHolder();
        }
        super.onDestroy();
    }

    @Override
    public void onEvent(EventInfo event) {
    }

    @Override
    public void onGalleryClick(View clicked) {
        // A bottom-bar offset of exactly 0 means the bars are shown. Any other value, including
        // one mid-animation, is treated as hidden, so the tap shows them.
        if (mBottomBar != null && mToolBar != null) {
            //hide the bars when shown, show them when hidden
            if (mBottomBar.getTranslationY() == 0) {
                animateBars(false);
            } else {
                animateBars(true);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the list and starting page from the new intent without recreating the activity.
        loadIntentData(intent);
    }

    @Override
    public void onNightMode() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager's dragging state. When a later state leaves dragging (settling or
        // idle), the counter is refreshed once from the current item, and the stored state no
        // longer counts as dragging.
        if (state == 1) {
            lastScrollState = ViewPager.SCROLL_STATE_DRAGGING;
        }
        if (lastScrollState == ViewPager.SCROLL_STATE_DRAGGING && state != ViewPager.SCROLL_STATE_DRAGGING) {
            updatePageIndicator(mGalleryViewPager.getCurrentItem());
            lastScrollState = state;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each resume, so onStop measures only the latest visible period.
        showStartTime = System.currentTimeMillis();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setPageViewListenerCompat(boolean set) {
        // On M and later the listener is added to or removed from the pager's list; earlier
        // versions use the single-listener setter, which replaces any listener already set.
        if (set) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mGalleryViewPager.addOnPageChangeListener(this);
            } else {
                mGalleryViewPager.setOnPageChangeListener(this);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mGalleryViewPager.removeOnPageChangeListener(this);
            } else {
                mGalleryViewPager.setOnPageChangeListener(null);
            }
        }
    }

}
