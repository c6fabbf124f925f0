/*
 * Draggable floating button that lives in its own application window added through WindowManager,
 * holding a menu icon and a video-download icon, plus a second window that shows a video title pop
 * beside it. dispatchTouchEvent moves the window by rewriting layoutParams while the finger drags.
 * On release, snapToSide starts slideBy, which steps the window sideways every 16 ms until it
 * reaches a screen edge and records that edge in sideState. updatePopParams places the pop from
 * layoutParams and sideState, so every move or edge change is followed by showVideoPop to re-place
 * it. Two flags stored through SPUtils decide whether the first-click hint and the pop appear at
 * all.
 */
package com.miterix.browser.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.design.util.AppUtils;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.analytics.AnalyticsUtil;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;
import com.belbefen.utils.SPUtils;

/**
 * des: 悬浮球
 */
public class WebFloatBar extends LinearLayout {

    //layoutParams
    private WindowManager.LayoutParams layoutParams;
    //windowManager
    private WindowManager windowManager;

    /**
     * Screen (raw) coordinates of ACTION_DOWN. Raw values are used because the window itself moves
     * under the finger, so view-local coordinates would shift during a drag.
     */
    private float touchDownRawX;
    private float touchDownRawY;

    private int screenWidth;
    private int screenHeight;

    //底部间隔
    private int bottomMargin;
    /**
     * Finger travel since ACTION_DOWN. It is kept after ACTION_MOVE so ACTION_UP can compare the
     * total distance with touchSlop to tell a tap from a drag.
     */
    private float deltaX;
    private float deltaY;

    /**
     * Pixels moved per 16 ms step when snapping from the middle: one twentieth of the shorter
     * screen side, e.g. 1080 x 1920 gives 54.
     */
    private int slideStep;
    /**
     * Window position at ACTION_DOWN. Each move sets x and y to this plus the delta instead of
     * adding up increments.
     */
    private float startX;
    private float startY;
    private boolean menuShown = false;
    /**
     * Whether the download layout is meant to be visible; showVideoPop refuses to open the pop
     * while this is false.
     */
    private boolean showDownload = false;
    private ImageView downloadIcon;
    private ImageView downloadShortIcon;
    private ImageView menuIcon;
    private int padding;
    private int touchSlop;
    private View downloadLayout;
    private View firstClickHint;

    /**
     * Set on the first show() so only that call places the window at the right edge and
     * mid-height; later calls reuse the last position.
     */
    private boolean layoutAdded = false;
    /**
     * Mirrors the stored download_video_first_clicked flag. While it is true the first-click hint
     * stays visible, and the next tap on the download area or the pop hides it for good.
     */
    private boolean firstClicked = true;
    /**
     * Mirrors the stored show_download_video_pop flag. Once false, the pop is not shown again by
     * this or any later instance, since init reads the flag back.
     */
    private boolean showPopFlag = true;

    int edgeMargin;
    /**
     * Downloaded state last applied to the icons. It starts false, so the images are only swapped
     * when a call reports a different state.
     */
    private boolean downloadState = false;
    /**
     * Reset to none on every ACTION_DOWN and set to left or right by slideBy when the window
     * reaches an edge.
     */
    int sideState = 0; //0-none   1-left   2-right

    /**
     * Title pop shown in its own window beside the float bar. It is an inner class so its click
     * handlers can update the outer hint, the stored flags and the pop state.
     */
    class WebVideoPopView extends FrameLayout {

        ViewGroup container;
        TextView titleView;

        public WebVideoPopView(Context context) {
            super(context);
            initViews();
        }

        public WebVideoPopView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        private void initViews() {
            LayoutInflater.from(getContext()).inflate(R.layout.fd, this);
            container = (ViewGroup) findViewById(R.id.uf);
            titleView = (TextView) findViewById(R.id.uh);
            // Tapping the pop body does what tapping the download layout does: clear the
            // first-click hint once, post the download event and dismiss the pop permanently.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (firstClicked) {
                        firstClickHint.setVisibility(GONE);
                        firstClicked = false;
                        SPUtils.put("download_video_first_clicked", firstClicked);
                    }
                    EventUtils.post(EventConstants.EVT_PAGE_DOWNLOAD_VIDEO_CLICK);
                    dismissVideoPop();
                }
            });
            // The close control reaches the same end state as dismissVideoPop (pop removed, flag
            // stored as false) but posts no download event.
            findViewById(R.id.ug).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeVideoPop();
                    SPUtils.put("show_download_video_pop", false);
                    showPopFlag = false;
                }
            });
        }

        /**
         * Reapplies the title colour and picks the bubble background by side: the left background
         * for 1, the right one for 0 and 2. Any other value keeps the current background.
         */
        public void resetView(int sideState) {
            if (titleView != null)
                titleView.setTextColor(AppUtils.INSTANCE.getColor(R.color.base_text_grey_color));
            if (container != null) {
                switch (sideState) {
                    case 2:
                        container.setBackground(AppUtils.INSTANCE.getDrawable(R.drawable.video_pop_right_icon));
                        break;
                    case 0:
                        container.setBackground(AppUtils.INSTANCE.getDrawable(R.drawable.video_pop_right_icon));
                        break;
                    case 1:
                        container.setBackground(AppUtils.INSTANCE.getDrawable(R.drawable.video_pop_left_icon));
                        break;
                }
            }
        }

        /**
         * Empty or null titles are ignored, so later calls with null keep the title set first.
         */
        public void setVideoTitle(String title) {
            if (!TextUtils.isEmpty(title))
                titleView.setText(title);
        }
    }

    /**
     * set video fab visible
     *
     * @param show is show download icon
     * @param time video download record title
     */
    public void setShowDownload(boolean show, boolean isDownloaded, String time) {

        // The analytics event fires only when the icon goes from hidden to shown, not on repeated
        // calls with show true.
        if (show && !showDownload) {
            AnalyticsUtil.logEvent("show_video_icon", "show_video_icon");
        }

        // Stored before showVideoPop below, whose guard reads this field.
        this.showDownload = show;

        // The shake runs only when the icon is about to become visible. The animator moves the
        // icon down, up and back by one offset in 120 ms and repeats 5 more times, 720 ms in all.
        if ((downloadLayout.getVisibility() != VISIBLE) && showDownload) {

            int offset = (int) AppUtils.INSTANCE.getDimension(R.dimen.gk);
            //抖一抖
            ObjectAnimator floatAnim = ObjectAnimator
                    .ofFloat(downloadIcon, "translationY", 0f, offset, 0f, -offset, 0f);

            floatAnim.setDuration(120);
            floatAnim.setInterpolator(new LinearInterpolator());
            floatAnim.setRepeatCount(5);
            floatAnim.start();
        }

        // downloadState is updated here, before showVideoPop, so that method's guard sees the new
        // value.
        if (downloadState != isDownloaded) {
            if (isDownloaded) {
                setVisibility(VISIBLE);
                downloadIcon.setImageResource(R.drawable.web_video_download_off_icon);
                downloadShortIcon.setImageResource(R.drawable.web_video_download_short_off);
            } else {
                setVisibility(VISIBLE);
                downloadIcon.setImageResource(R.drawable.web_video_download_on_icon);
                downloadShortIcon.setImageResource(R.drawable.web_video_download_short);
            }
            downloadState = isDownloaded;
        }

        // A pop appears only for a shown, not-yet-downloaded video; any other combination removes
        // an open pop.
        if(show && !isDownloaded)
            showVideoPop(time);
        else
            removeVideoPop();

        // Visibility is applied last, so the shake check above saw the old visibility.
        downloadLayout.setVisibility(showDownload ? VISIBLE : GONE);
    }

    /**
     * Creates the pop window on the first call that has a non-empty title, or re-places an
     * existing one. Calls passing null (after a slide, menu change, resize or theme change) only
     * refresh a pop that already exists, because creation returns early on an empty title.
     */
    private void showVideoPop(String title) {

        try {
            // All must hold: the user has not dismissed the pop, the download icon is showing,
            // and the video is not already downloaded.
            if (!showPopFlag || !showDownload || downloadState) return;
            if (videoPopView == null) {
                if (TextUtils.isEmpty(title)) return;

                // The pop gets a fixed width and height from dimension resources. The two zeros
                // are the type and flags, both replaced just below.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        (int) AppUtils.INSTANCE.getDimension(R.dimen.oa),
                        (int) AppUtils.INSTANCE.getDimension(R.dimen.o_),
                        0, 0, WindowManager.LayoutParams.WRAP_CONTENT
                );
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // Not touch-modal and not focusable, so touches outside the pop and key input
                // still reach the window underneath.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                // Top-left gravity makes x and y absolute offsets from the screen corner, which is
                // how updatePopParams computes them.
                params.gravity = Gravity.LEFT | Gravity.TOP;
                updatePopParams(params);

                videoPopView = new WebVideoPopView(getContext());
                videoPopView.setVideoTitle(title);
                // The pop is only added while the float bar is attached. Otherwise the view is
                // created but waits for a later call to add it through the else branch.
                if (isAttachedToWindow()) {
                    windowManager.addView(videoPopView, params);

                    // Posted so the scale-in runs after the pop has been added. The pop grows from
                    // 0 to full size over 200 ms, pivoting on its right edge (its full width)
                    // unless docked left, where the pivot is edgeMargin, and on half its height
                    // vertically.
                    videoPopView.post(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(videoPopView, "scaleX", 0f, 1f);
                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(videoPopView, "scaleY", 0f, 1f);

                            videoPopView.setPivotX(sideState != 1
                                    ? (int) AppUtils.INSTANCE.getDimension(R.dimen.oa) : edgeMargin);
                            videoPopView.setPivotY((int) AppUtils.INSTANCE.getDimension(R.dimen.o_) / 2);

                            AnimatorSet set = new AnimatorSet();
                            set.playTogether(scaleX, scaleY);
                            set.setDuration(200);
                            set.setInterpolator(new LinearInterpolator());
                            set.start();
                        }
                    });
                }
            } else {
                // For an existing pop: re-place it, refresh title and background, then add it if
                // it was removed, or just move it if it is still attached.
                WindowManager.LayoutParams params = (WindowManager.LayoutParams)
                        videoPopView.getLayoutParams();
                updatePopParams(params);
                videoPopView.setVideoTitle(title);
                videoPopView.resetView(sideState);
                if (isAttachedToWindow())
                    if (!videoPopView.isAttachedToWindow())
                        windowManager.addView(videoPopView, params);
                    else
                        windowManager.updateViewLayout(videoPopView, params);
            }
        } catch (Exception e) {
            // Window manager failures are printed and otherwise ignored, leaving the bar working
            // without the pop.
            e.printStackTrace();
        }
    }

    /**
     * Places the pop beside the docked bar. On the right side (or with no side), with screenWidth
     * 1080, pop width 600, edge size 40 and padding 10, x = 1080 - 600 - 40 - 10 = 430; on the
     * left, x = 40 + 10 = 50. The y centres the pop on the bar: with bar y 900 and pop height 120,
     * y = 900 - (120 - 40) / 2 + 10 = 870.
     */
    private void updatePopParams(WindowManager.LayoutParams params) {
        if (params != null) {
            switch (sideState) {
                case 0:
                case 2:
                    params.x = screenWidth - (int) AppUtils.INSTANCE.getDimension(R.dimen.oa) -
                            (int) AppUtils.INSTANCE.getDimension(R.dimen.h1) - padding;
                    break;
                case 1:
                    params.x = (int) AppUtils.INSTANCE.getDimension(R.dimen.h1) + padding;
                    break;
            }
            params.y = layoutParams.y - ((int) AppUtils.INSTANCE.getDimension(R.dimen.o_) -
                    (int) AppUtils.INSTANCE.getDimension(R.dimen.h1)) / 2 + padding;
        }
    }

    /**
     * Permanent dismissal: removes the pop and stores the flag so neither this nor a new instance
     * shows it again.
     */
    private void dismissVideoPop() {
        removeVideoPop();
        SPUtils.put("show_download_video_pop", false);
        showPopFlag = false;
    }

    /**
     * Only detaches the window; videoPopView is kept so a later showVideoPop can re-add it.
     */
    private void removeVideoPop() {
        if (videoPopView != null && videoPopView.isAttachedToWindow())
            windowManager.removeView(videoPopView);
    }

    /**
     * Null until the first showVideoPop call that has a title; never cleared afterwards.
     */
    WebVideoPopView videoPopView;

    public WebFloatBar(Context context) {
        super(context);
        init();
    }

    public WebFloatBar(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    /**
     * 滑动到某个方向
     */
    private void slideBy(final int distance) {
        // First pulls the window up if it sits below screenHeight - height - bottomMargin, then
        // moves x by distance. While x is still strictly inside the screen, the method reschedules
        // itself every 16 ms, one step per frame. Once x passes an edge, it is clamped to 0 or
        // screenWidth - width, the side is recorded and the pop is re-placed.
        if(layoutParams.y >= screenHeight - getHeight() - bottomMargin) {
            layoutParams.y = screenHeight - getHeight() - bottomMargin;
        }
        layoutParams.x += distance;
        if (layoutParams.x > 0 && layoutParams.x < screenWidth - getWidth()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the bar is detached between steps, the chain stops, since neither the
                    // update nor the next step runs.
                    if (isAttachedToWindow()) {
                        windowManager.updateViewLayout(WebFloatBar.this, layoutParams);
                        slideBy(distance);
                    }
                }
            }, 16);
        } else {
            if(layoutParams.x <= 0) {
                layoutParams.x = 0;
                sideState = 1;
            }
            if(layoutParams.x >= screenWidth - getWidth()) {
                layoutParams.x = screenWidth - getWidth();
                sideState = 2;
            }
            if (isAttachedToWindow()) {
                windowManager.updateViewLayout(WebFloatBar.this, layoutParams);
                // With a null title this only moves an existing pop to the new side.
                showVideoPop(null);
            }
        }
    }

    /**
     * Removes the pop first so it is not left on screen without the bar; calling hide while
     * detached does nothing.
     */
    public void hide() {
        if(!isAttachedToWindow()) return;
        removeVideoPop();
        windowManager.removeView(WebFloatBar.this);
    }

    public void setMenuLight(boolean light) {
        menuIcon.setImageResource(light ? R.drawable.fullscreen_bar_touch_icon_light
                : R.drawable.fullscreen_bar_touch_icon);
    }

    /**
     * Re-runs showVideoPop so an existing pop is re-placed and its background reset.
     */
    public void setShowMenu(boolean showMenu) {
        this.menuShown = showMenu;
        menuIcon.setVisibility(menuShown ? VISIBLE : GONE);
        showVideoPop(null);
    }

    public void setAutoKeepSide(boolean autoKeepSide) {
    }

    /**
     * Order matters here: dimensions are read before setPadding, the window manager before the
     * screen size, and the layout is inflated before findViewById. The stored flags are read last
     * and drive the hint visibility.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        edgeMargin = (int) AppUtils.INSTANCE.getDimension(R.dimen.h1);
        bottomMargin = (int) AppUtils.INSTANCE.getDimension(R.dimen.c4);
        padding = (int) AppUtils.INSTANCE.getDimension(R.dimen.gf);
        setPadding(padding, padding, padding, padding);
        //获取 windowManager
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        //设置LayoutParams
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        slideStep = Math.min(screenHeight, screenWidth) / 20;
        // The two zeros are the type and flags, replaced just below.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        LayoutInflater.from(getContext()).inflate(R.layout.fc, this);
        downloadIcon = (ImageView) findViewById(R.id.gz);
        downloadShortIcon = (ImageView) findViewById(R.id.h4);
        menuIcon = (ImageView) findViewById(R.id.l1);
        // Posts one of two event codes depending on whether the activity's view R.id.e4 is GONE;
        // the cast requires the context to be an Activity.
        menuIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventUtils.post(((Activity) getContext()).findViewById(R.id.e4).getVisibility()
                        == GONE ? 4026 : 4027);
            }
        });
        downloadLayout = findViewById(R.id.ce);
        // Same steps as tapping the pop body: clear the hint once, post the download event,
        // dismiss the pop permanently.
        downloadLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstClicked) {
                    firstClickHint.setVisibility(GONE);
                    firstClicked = false;
                    SPUtils.put("download_video_first_clicked", firstClicked);
                }
                EventUtils.post(EventConstants.EVT_PAGE_DOWNLOAD_VIDEO_CLICK);
                dismissVideoPop();
            }
        });

        firstClickHint = findViewById(R.id.ch);

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        firstClicked = SPUtils.getBoolean("download_video_first_clicked", true);
        showPopFlag = SPUtils.getBoolean("show_download_video_pop", true);

        firstClickHint.setVisibility(firstClicked ? VISIBLE : GONE);
    }

    /**
     * 贴边
     **/
    private void snapToSide() {

        // Chooses the slide. A side already set by an earlier slide is reached in one step, since
        // a distance of screenWidth overshoots and slideBy clamps it. Otherwise the bar steps
        // toward the nearer half: with screenWidth 1080, edgeMargin 40 and padding 10 the split is
        // at 490, so x = 600 moves right in slideStep steps.
        int dx;
        if (sideState == 1) {
            dx = -screenWidth;
        } else if (sideState == 2) {
            dx = screenWidth;
        } else {
            if (layoutParams.x > screenWidth / 2 - edgeMargin - padding) {
                dx = +slideStep;
            } else {
                dx = -slideStep;
            }
        }
        slideBy(dx);
    }

    /**
     * Handles dragging before the children see the event, so the icons still get taps. Every event
     * except a release after a drag pushes layoutParams to the window manager and is then passed
     * on to the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the docked side, so the release snaps by steps from wherever
                // the bar is dropped.
                sideState = 0;
                deltaX = 0;
                deltaY = 0;
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getRawX() - touchDownRawX;
                deltaY = event.getRawY() - touchDownRawY;
                layoutParams.x = (int) (startX + deltaX);
                layoutParams.y = (int) (startY + deltaY);

                // Once the finger passes touch slop the pop is removed; slideBy brings it back at
                // the new side.
                if (Math.abs(deltaY) > touchSlop || Math.abs(deltaX) > touchSlop)
                    removeVideoPop();

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release farther than touchSlop from the down point returns false without
                // dispatching, so the children never get the UP and no click fires. For example,
                // slop 24 and a move of (10, 30) gives 31.6, which counts as a drag.
                snapToSide();
                double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                if (distance > touchSlop) {
                    return false;
                }
                break;
        }
        if (isAttachedToWindow()) {
            windowManager.updateViewLayout(this, layoutParams);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Re-runs showVideoPop, whose existing-pop branch reapplies the title colour and background
     * through resetView.
     */
    public void onNightModel() {
        showVideoPop(null);
    }

    public void show() {

        // The attached check prevents adding the window twice.
        if(isAttachedToWindow())
            return;

        if(!layoutAdded) {
            // getWidth() is 0 before the first layout, so the first placement uses x = screenWidth
            // and y at half the screen height.
            layoutParams.x = screenWidth - getWidth();
            layoutParams.y = screenHeight / 2;
            layoutAdded = true;
        }

        windowManager.addView(this, layoutParams);
    }

    /**
     * Rereads the display size, e.g. after a rotation, then re-snaps the bar and re-places the pop
     * with the new values. While detached, only the sizes are updated.
     */
    public void reSetSize() {
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (isAttachedToWindow()) {
            snapToSide();
            showVideoPop(null);
        }
    }
}
