/*
 * A FrameLayout that adds back and forward swipe gestures on top of its children. It inflates two
 * side panels and keeps them parked off-screen by a negative margin. dispatchTouchEvent watches
 * each gesture that starts near the left or right edge. Once the gesture is judged a horizontal
 * swipe, it sends ACTION_CANCEL to the children and slides the matching panel in. On release it
 * either fades both panels out and posts a go-back or go-forward event, or animates the panels
 * back off-screen. Callers must keep canGoBack and canGoForward current, and touch handling needs
 * onFinishInflate to have run first.
 */
package com.miterix.browser.view;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.hub.browser.R;
import com.miterix.browser.BrowserApp;
import com.miterix.browser.config.AppConstants;
import com.miterix.browser.config.SettingsHelper;
import com.miterix.browser.constant.EventConstants;
import com.miterix.browser.utils.EventUtils;

public class SlideLayout extends FrameLayout {

    /**
     * Read once from the application context. Movement below this, with the horizontal part
     * halved, is not treated as a swipe.
     */
    final int touchSlop = ViewConfiguration.get(BrowserApp.getAppContext()).getScaledTouchSlop();
    /**
     * Set in onFinishInflate. Every touch path dereferences these, so the layout must come from
     * XML inflation before it gets touch events.
     */
    View              leftView;
    View              rightView;
    FrameLayout.LayoutParams leftParams;
    FrameLayout.LayoutParams rightParams;
    /**
     * Serves two purposes: it is the hidden offset (margin of -maxSlideWidth), and it is the
     * finger travel a release needs to commit.
     */
    private int maxSlideWidth;

    private boolean canGoBack;
    private boolean canGoForward;
    /**
     * 横向滑动标志
     */
    private boolean isSliding;
    /**
     * 触摸按下标志
     */
    private boolean isTouchStart;
    /**
     * 触摸和按下的位置
     */
    private float   touchX   = -1;
    private float   downX    = 0;
    private float   touchY   = -1;
    private float   downY    = 0;
    /**
     * These record which panel was revealed in the current gesture, so that reversing direction
     * mid-swipe does not reveal the other one. Both are cleared on ACTION_DOWN.
     */
    private boolean forwardDone;
    private boolean backDone;
    /**
     * Set once, when the swipe is accepted, from the edge flags and the canGo flags. They decide
     * which panel may move.
     */
    private boolean shouldGoBack;
    private boolean shouldGoForward;
    /**
     * Set from SettingsHelper in the constructor. When false, the panels are reset on every event
     * and nothing slides.
     */
    private boolean globalSwitch   = true;
    /**
     * Set on ACTION_DOWN when the touch lands within one twentieth of the width from that side.
     */
    private boolean isEdgeLeft     = false;
    private boolean isEdgeRight    = false;
    private boolean gestureEnable = true;
    /**
     * Kept so that a new touch can cancel a release animation that is still running.
     */
    private ValueAnimator slideAnimator;


    public SlideLayout(Context context) {
        this(context, null, 0);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGlobalSwitch(SettingsHelper.isSlideEnabled());
    }


    /**
     * ACTION DOWN EVENT:
     */
    private void onTouchDown(MotionEvent ev) {
        // Resets per-gesture state, makes both panels opaque again and parks them at
        // -maxSlideWidth. Because it also runs on every event while disabled, the panels stay
        // hidden in that state.
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
        downX = ev.getX();
        downY = ev.getY();
        isSliding = false;
        isTouchStart = true;
        shouldGoBack = false;
        shouldGoForward = false;
        leftView.setAlpha(1);
        rightView.setAlpha(1);
        // Layout is only requested when a margin actually changed.
        if (leftParams.getMarginStart() != -maxSlideWidth) {
            leftParams.setMarginStart(-maxSlideWidth);
            leftView.setLayoutParams(leftParams);
        }
        if (rightParams.getMarginEnd() != -maxSlideWidth) {
            rightParams.setMarginEnd(-maxSlideWidth);
            rightView.setLayoutParams(rightParams);
        }

    }
    /**
     * Returns true for moves it consumes while sliding. Children get a single ACTION_CANCEL
     * instead, so they stop tracking the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When gestures are off, events pass through untouched, with no reset. This differs from
        // the disabled or switched-off case below, which does reset.
        if (!gestureEnable) {
            return super.dispatchTouchEvent(ev);
        }
        if (!isEnabled() || !globalSwitch) {
            onTouchDown(ev);
            return super.dispatchTouchEvent(ev);
        }
        float distanceX;
        float distanceY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                forwardDone = false;
                backDone = false;
                isEdgeLeft = false;
                isEdgeRight = false;
                // Integer division: with a width of 1080, a down at x < 54 marks the left edge and
                // a down at x > 1026 marks the right edge.
                if (ev.getX() < getWidth() / 20) {
                    isEdgeLeft = true;
                }
                if (ev.getX() > getWidth() - getWidth() / 20) {
                    isEdgeRight = true;
                }
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                /**
                 * MOVE EVENT:
                 */
                touchX = ev.getX();
                touchY = ev.getY();
                // Halving makes the panel move at half the finger's speed; for example, 60 px of
                // finger travel gives 30.
                distanceX = Math.abs(touchX - downX) / 2;
                distanceY = Math.abs(touchY - downY);
                if (isTouchStart) {
                    // Until the touch leaves the slop square, no decision is made and the children
                    // receive the move normally.
                    if (distanceX < touchSlop && distanceY < touchSlop) {
                        // 小范围　移动　不响应 这一swipe 动作
                        return super.dispatchTouchEvent(ev);
                    }
                }

                if (isTouchStart) {

                    float x = touchX - downX;
                    // Horizontal (halved) travel must beat vertical travel, and the direction must
                    // have a page to go to. The edge where the touch started then picks which
                    // panel is armed.
                    if (distanceX > distanceY) {
                        if ((x > 0 && isCanGoBack()) || (x < 0 && isCanGoForward())) {
                            /**
                             * 向右滑　并且 有　后退页面  或者　向左滑　有　前进页面
                             */
                            if (isEdgeLeft) {
                                shouldGoBack = isCanGoBack();
                            } else if (isEdgeRight) {
                                shouldGoForward = isCanGoForward();
                            } else {
                                // This returns before isTouchStart is cleared, so later moves of a
                                // touch that started away from an edge are evaluated again.
                                return super.dispatchTouchEvent(ev);
                            }
                            isSliding = true;
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(ev);
                        }
                    }
                }
                // After the first move past the slop, the slide decision is final for the rest of
                // the gesture.
                isTouchStart = false;
                /**
                 * 如果不在滑动，直接返回
                 */
                if (!isSliding) {
                    return super.dispatchTouchEvent(ev);
                }


                // Clamped so the panel never goes past margin 0. With a width of 100, a halved
                // distance of 150 becomes 100, which gives margin 0 and shows the panel fully.
                if (distanceX > maxSlideWidth) {
                    distanceX = maxSlideWidth;
                }

                // Tiny offsets snap to 0, which keeps the panel at -maxSlideWidth.
                if (distanceX < 10) {
                    distanceX = 0;
                }
                // Only one panel shows at a time. The opposite one is re-parked, and the armed one
                // follows the finger unless the other panel was already revealed in this gesture.
                if (touchX - downX > 0) {
                    if (rightParams.getMarginEnd() != -maxSlideWidth) {
                        rightParams.setMarginEnd(-maxSlideWidth);
                        rightView.setLayoutParams(rightParams);
                    }
                    if (shouldGoBack && !forwardDone) {
                        backDone = true;
                        leftParams.setMarginStart((int) (distanceX - maxSlideWidth));
                        leftView.setLayoutParams(leftParams);
                    }

                } else {
                    if (leftParams.getMarginStart() != -maxSlideWidth) {
                        leftParams.setMarginStart(-maxSlideWidth);
                        leftView.setLayoutParams(leftParams);
                    }
                    if (shouldGoForward && !backDone) {
                        forwardDone = true;
                        rightParams.setMarginEnd((int) (distanceX - maxSlideWidth));
                        rightView.setLayoutParams(rightParams);
                    }
                }
                // From here on, every move while sliding is swallowed; the children only see a
                // cancel.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(ev);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                /**
                 * UP EVENT:
                 */

                touchX = ev.getX();
                touchY = ev.getY();
                // Unlike the move branch, this distance is not halved. With maxSlideWidth 100, a
                // 100 px swipe leaves the panel at margin -50 yet still commits.
                distanceX = Math.abs(touchX - downX);
                // Still true means no swipe was ever accepted, as with a tap or a touch that
                // started away from an edge, so the event goes to the children.
                if (isTouchStart) {
                    return super.dispatchTouchEvent(ev);
                }
                if (isSliding) {
                    if (distanceX >= maxSlideWidth) {
                        // The animator has no target, so the fade is done entirely in
                        // ResponseEvaluator.evaluate.
                        slideAnimator = ObjectAnimator.ofObject(new ResponseEvaluator(), 1, 0);
                        slideAnimator.setDuration(250);
                        slideAnimator.start();
                        if (touchX - downX > 0) {
                            // If the panel for this direction was never revealed in this gesture,
                            // the fade still runs but no navigation event is posted.
                            if (!backDone) {
                                return true;
                            }
                            EventUtils.post(EventConstants.EVT_PAGE_GO_BACK);
                        } else {
                            if (!forwardDone) {
                                return true;
                            }
                            EventUtils.post(EventConstants.EVT_PAGE_GO_FORWARD);
                        }
                    } else {
                        // The current left and right margins are passed as start and end values.
                        // CancelEvaluator treats them as two separate positions, not as a range.
                        slideAnimator = ObjectAnimator.ofObject(new CancelEvaluator(), leftParams.getMarginStart(), rightParams.getMarginEnd());
                        slideAnimator.setDuration(250);
                        slideAnimator.start();
                    }

                    return true;
                }
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }


    public boolean isCanGoBack() {
        return canGoBack;
    }


    public boolean isCanGoForward() {
        return canGoForward;
    }
    /**
     * Runs after XML inflation. It then adds this view's own child layout, whose children receive
     * FrameLayout.LayoutParams from this container, which the casts below rely on.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        inflate(getContext(), R.layout.dr, this);
        maxSlideWidth = getResources().getDimensionPixelOffset(R.dimen.j7);

        leftView = findViewById(R.id.ig);
        rightView = findViewById(R.id.h7);

        leftParams = (LayoutParams) leftView.getLayoutParams();
        rightParams = (LayoutParams) rightView.getLayoutParams();

    }
    /**
     * Without the lock, the normal intercept applies while enabled. With the lock on, or while
     * disabled, touches are intercepted only during an active slide.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!AppConstants.interceptLocked) {
            return isEnabled() && globalSwitch ? super.onInterceptTouchEvent(ev) : isSliding;
        }
        return isSliding;
    }
    /**
     * 设置是否可以后退
     *
     * @param canGoBack
     */
    public void setCanGoBack(boolean canGoBack) {
        this.canGoBack = canGoBack;

    }
    /**
     * 设置是否可以前进
     *
     * @param canGoForward
     */
    public void setCanGoForward(boolean canGoForward) {
        this.canGoForward = canGoForward;

    }

    public void setGestureEnable(boolean gestureEnable) {
        this.gestureEnable = gestureEnable;
    }


    /**
     * 是否开启滑动前进后退的总开关
     *
     * @param globalSwitch
     */
    public void setGlobalSwitch(boolean globalSwitch) {
        this.globalSwitch = globalSwitch;
    }




    /**
     * Fades both panels together. The animator is built with int values 1 and 0, so the alpha runs
     * linearly from 1 to 0; at t=0.4 it is 0.6.
     */
    class ResponseEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            int s = (int) startValue;
            int e = (int) endValue;

            leftView.setAlpha(s + t * (e - s));
            rightView.setAlpha(s + t * (e - s));
            return endValue;
        }
    }

    /**
     * Moves each panel from its own start margin back to -maxSlideWidth. With a maximum of 100 and
     * a left margin of -40, at t=0.5 the margin is -40 + 0.5 × (-60) = -70.
     */
    class CancelEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            int s = (int) startValue;
            int e = (int) endValue;
            // A panel that is already parked is skipped, which avoids needless layout requests.
            if (s != -maxSlideWidth) {
                leftParams.setMarginStart((int) (s + t * (-maxSlideWidth - s)));
                leftView.setLayoutParams(leftParams);
            }
            if (e != -maxSlideWidth) {
                rightParams.setMarginEnd((int) (e + t * (-maxSlideWidth - e)));
                rightView.setLayoutParams(rightParams);
            }
            return endValue;
        }
    }

}
