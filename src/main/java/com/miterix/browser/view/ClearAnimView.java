/*
 * Plays a full-screen "cleaning" animation over a snapshot of the page, driven by a 3000 ms linear
 * ValueAnimator that starts when the view is attached. Each animator update stores the elapsed
 * milliseconds and invalidates the view. drawFrame then picks layers by time: falling columns of
 * cells until 2000 ms, the snapshot shrinking toward the centre until 800 ms, and a curtain
 * falling from 800 ms that spawns particle BoomItems as it crosses the middle. The finish icon and
 * text fade in after 1500 ms. onMeasure must run before the first draw because it sets every size,
 * builds the cell columns and creates textLayout. The listener is told when the animator ends or
 * is cancelled.
 */
package com.miterix.browser.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.design.util.AppUtils;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.hub.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 清理时播放的动画
 */
public class ClearAnimView extends View {

    /**
     * Elapsed milliseconds from 0 to duration, written only by the animator update listener.
     */
    private int elapsedTime;  //当前动画已经花费的时间
    private int duration = 3000;  //动画总时长
    /**
     * The size unit, min(width, height) / 60 px, used for particle size, particle motion and text
     * spacing.
     */
    private int step;  //移动单元
    private int viewWidth;
    private int viewHeight;
    /**
     * Thirteen columns of 25 cells each, built once in onMeasure and shifted down each frame by a
     * time-based offset.
     */
    private List<List<Rect>> rectColumns = new ArrayList<>();
    private int boomColor = 0xff8c9bff;
    private int backgroundColor = 0xff04021c;
    private int curtainColor = 0xff1a1539;
    private int cellColor = 0xff86c7ff;
    private Bitmap snapshotBitmap;
    private Paint paint;
    private Rect viewRect;  //整个屏幕的区域
    private Rect clipRect;  //窗帘上方纯色填充的区域
    private Rect bitmapRect;  //原网页截屏的图片的区域
    private Rect bitmapSrcRect;
    private Rect curtainRect;  //窗帘图片的区域
    private Drawable backgroundDrawable;  //窗帘背景图片
    private Rect tempRect;
    private Rect finishRect;  //完成图片的四个角
    private Drawable finishDrawable;
    private TextPaint textPaint;
    private String finishText;
    private StaticLayout textLayout;
    /**
     * Particle slots indexed by curtain band (30) and horizontal position (20); a null slot has
     * not spawned yet.
     */
    private BoomItem[][] boomItems = new BoomItem[30][20];
    private int finishAlpha = 0;  //完成图片和说明文字的透明度
    private ClearAnimListener clearListener;

    public ClearAnimView(Context context, Bitmap bitmap) {
        super(context);
        this.elapsedTime = 0;
        this.snapshotBitmap = bitmap;
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.curtainRect = new Rect();
        this.backgroundDrawable = getResources().getDrawable(R.drawable.clear_anim_bg);
        this.finishDrawable = getResources().getDrawable(R.drawable.clear_finish);
        this.viewRect = new Rect();
        this.clipRect = new Rect();
        this.bitmapRect = new Rect();
        this.bitmapSrcRect = new Rect();
        this.tempRect = new Rect();
        // The source rect covers the whole snapshot, so drawBitmap scales it into bitmapRect; the
        // bitmap must be non-null here.
        this.bitmapSrcRect.set(0, 0, snapshotBitmap.getWidth(), snapshotBitmap.getHeight());
        this.finishRect = new Rect();

        this.textPaint.setColor(0xffffffff);
        textPaint.setTextSize(AppUtils.INSTANCE.getDimension(R.dimen.gi));
        this.finishText = AppUtils.INSTANCE.getString(R.string.clear_finish_text);
    }


    private void drawFrame(Canvas canvas) {
        canvas.drawColor(backgroundColor);

        // Each column fades downward by 15 alpha per cell: cell k gets 255 - 15k, so from the 18th
        // cell (k = 17) on, cells are fully transparent.
        if (elapsedTime < 2000) {
            for (List<Rect> list : rectColumns) {
                int alpha = 255;
                for (Rect r : list) {
                    paint.setColor(cellColor);
                    paint.setAlpha(alpha);
                    alpha -= 15;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                    // The offset grows linearly to twice the view height at 2000 ms; for example,
                    // with a height of 2000 px at 1000 ms, the offset is 2000 px.
                    int offsetY = (int) (elapsedTime * 1.0f / 2000 * (viewHeight * 2));
                    tempRect.set(r.left, r.top + offsetY, r.right, r.bottom + offsetY);
                    // A cell is drawn only when its bottom is at or below the curtain's bottom and
                    // it does not lie wholly inside the snapshot rect.
                    if (tempRect.bottom >= curtainRect.bottom && !bitmapRect.contains(tempRect)) {
                        canvas.drawRect(tempRect, paint);
                    }
                }
            }
        }
        paint.setAlpha(255);
        // The snapshot shrinks evenly from all sides to half size by 800 ms and then keeps that
        // rect. For example, with a width of 1080 px at 400 ms, delta_x = 400/800 × 270 = 135.
        if (elapsedTime < 800) {
            int delta_x = (int) (elapsedTime * 1.0f / 800 * (viewWidth / 4));
            int delta_y = (int) (elapsedTime * 1.0f / 800 * (viewHeight / 4));
            bitmapRect.set(delta_x, delta_y, viewWidth - delta_x, viewHeight - delta_y);
        }
        // Once the curtain's top has passed the snapshot's bottom, the snapshot is no longer
        // drawn.
        if (curtainRect.top < bitmapRect.bottom) {
            canvas.drawBitmap(snapshotBitmap, bitmapSrcRect, bitmapRect, paint);
        }

        if (elapsedTime <= 2300) {
            // Before 800 ms, curtainTime is negative, so Math.pow returns NaN and the int cast
            // gives 0. curtainTop is then -800 scaled by viewHeight/1500, which puts the curtain
            // above the view.
            int curtainTime = elapsedTime - 800;
            //布帘物理移动的公式
            int curtainTop = (int) (Math.pow(curtainTime, 1.2) + 800) - 800;
            // The curtain's top reaches viewHeight when curtainTime^1.2 is about 1500, that is
            // about 443 ms after the 800 ms mark, or near 1243 ms of elapsed time.
            curtainTop = (int) ((curtainTop * viewHeight * 1.0f) / 1500.0f);
            int rectHeight = viewHeight / 20;
            curtainRect.set(0, curtainTop, viewWidth, curtainTop + rectHeight);
            // Everything from the view's top to the curtain's bottom is filled with the curtain
            // color, and the curtain image is drawn on a band one twentieth of the view height
            // tall.
            clipRect.set(0, 0, viewWidth, curtainRect.bottom);
            paint.setColor(curtainColor);
            canvas.drawRect(clipRect, paint);

            backgroundDrawable.setBounds(curtainRect);
            backgroundDrawable.draw(canvas);

            // Particles spawn only while the curtain's bottom is in the middle half of the view.
            // The band index is the distance below the quarter line in steps of viewHeight/40; for
            // example, with a height of 2000 px and a bottom at 1000 px, the index is 500/50 = 10.
            if (curtainRect.bottom > viewHeight / 4 && curtainRect.bottom < viewHeight * 3 / 4) {
                int index = (curtainRect.bottom - viewHeight / 4) / (viewHeight / 2 / 20);
                if (index < 30) {
                    for (int i = 0; i < 20; i++) {
                        // Each slot is filled at most once, so a row of 20 particles appears the
                        // first frame the curtain reaches that band. The particles are spread
                        // across the middle half of the width and are each between 1× and 2× the
                        // step in size.
                        if (boomItems[index][i] == null) {
                            double randomValue = 1 + Math.random() * 5 * 0.2;
                            int cell_width = (int) (step * randomValue);
                            boomItems[index][i] = new BoomItem(new Rect(viewWidth / 4 + viewWidth / 2 / 20 * i, curtainRect.bottom,
                                    viewWidth / 4 + viewWidth / 2 / 20 * i + cell_width, curtainRect.bottom + cell_width));
                        }
                    }
                }
            }
        } else {
            // After 2300 ms, clipRect keeps its last size, which reaches past the view's bottom,
            // so the curtain color covers the whole screen.
            paint.setColor(curtainColor);
            canvas.drawRect(clipRect, paint);
        }
        paint.setColor(boomColor);

        // Every spawned particle moves once per drawn frame, so particle speed follows the frame
        // rate rather than the elapsed time.
        for (int i = 0; i < 30; i++) {
            for (int j = 0; j < 20; j++) {
                if (boomItems[i][j] != null) {
                    boomItems[i][j].move();
                    paint.setAlpha(boomItems[i][j].alpha);
                    canvas.drawRect(boomItems[i][j].drawRect, paint);
                }
            }
        }

        if (elapsedTime > 1500) {
            // The alpha rises from 0 at 1500 ms to 255 at 2000 ms and is then held there. For
            // example, at 1750 ms it is 255 × 250/500, which truncates to 127.
            finishAlpha = (int) (255 * (elapsedTime - 1500) * 1.0f / 500);
            if (finishAlpha > 255) {
                finishAlpha = 255;
            }
            finishDrawable.setBounds(finishRect);
            finishDrawable.setAlpha(finishAlpha);
            finishDrawable.draw(canvas);
            paint.setAlpha(finishAlpha);
            canvas.save();
            // The text is placed two steps below the finish icon and centred across the full view
            // width by textLayout.
            canvas.translate(0, finishRect.bottom + step * 2);
            textPaint.setAlpha(finishAlpha);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The curtain starts as a 50 px band just above the visible area.
        curtainRect.set(0, -50, viewWidth, 0);
        viewRect.set(0, 0, viewWidth, viewHeight);

        final int cell_width = Math.min(viewWidth, viewHeight) / 30;
        // The columns are built only on the first measure; later measures reuse them even if the
        // size has changed.
        if (rectColumns.size() == 0) {
            int last = 0;
            for (int i = 0; i < 13; i++) {
                List<Rect> list = new ArrayList<>();
                // The columns are spaced viewWidth/10 apart, with each cell centred in its slot.
                int dili = viewWidth * i / 10;
                //移动到了中心位置
                Rect rect = new Rect(dili + (viewWidth / 10 - cell_width) / 2, -cell_width,
                        dili + (viewWidth / 10 - cell_width) / 2 + cell_width, 0);
                // Consecutive columns are staggered by at least 3. When the new random value is
                // within 2 of the last, it is moved 3 further in the same direction, or down by 3
                // when they are equal. For example, last = 4 and random = 4 gives 1.
                int random = (int) (1 + Math.random() * 9);
                int offset = (random - last);
                if (Math.abs(offset) < 3) {
                    random += 3 * (offset > 0 ? 1 : -1);
                }
                last = random;
                // A positive stagger lifts the column by 2 × cell_width per unit, and a negative
                // one lowers it.
                rect.offset(0, -2 * cell_width * last);
                // Each of the 25 cells sits 1.5 cell widths above the previous one, so the whole
                // column starts above the view and falls into sight.
                for (int j = 0; j < 25; j++) {
                    rect.offset(0, -(int) (1.5f * cell_width));
                    list.add(new Rect(rect));
                }
                rectColumns.add(list);
            }
        }

        bitmapRect.set(0, 0, viewWidth, viewHeight);
        step = Math.min(viewWidth, viewHeight) / 60;

        final int finish_cell_width = (int) (Math.min(viewWidth, viewHeight) / 8);
        // The finish icon is a square of side min(width, height)/4, centred horizontally with its
        // bottom at the vertical centre.
        finishRect.set(viewWidth / 2 - finish_cell_width, viewHeight / 2 - finish_cell_width * 2, viewWidth / 2 + finish_cell_width, viewHeight / 2);

        // The text wraps to the view width; this layout must exist before drawFrame passes 1500
        // ms.
        textLayout = new StaticLayout(finishText, textPaint, viewWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
    }

    @Override
    public boolean isHardwareAccelerated() {
        return true;
    }


    /**
     * One particle. origin stays fixed, and drawRect is recomputed from it on every move.
     */
    class BoomItem {
        Rect drawRect;
        Rect origin;
        float accel;
        int age = 0;
        int direction;
        int offsetY;
        int alpha = 255;

        public BoomItem(Rect rect) {
            this.origin = rect;
            this.drawRect = new Rect();
            // The acceleration is random in [0.040, 0.061), and the starting alpha is one of 255,
            // 245, …, 205. The direction is -1 for odd draws from 0 to 10, giving 5 in 11 left and
            // 6 in 11 right.
            accel = 0.04f + (float) (Math.random() * 21) * 0.001f;
            age = 0;
            alpha = 255 - 10 * (int) (Math.random() * 6);
            direction = ((int) (Math.random() * 11) % 2) == 1 ? -1 : 1;
            // Calling move once here means a particle's first drawn position already has age
            // step/2.
            move();
        }

        public void move() {
            // When step is below 2, step/2 is 0, so age never grows and the particle only fades in
            // place.
            age += step / 2;
            alpha -= 8;
            if (alpha < 0) {
                alpha = 0;
            }
            // The path is a parabola that rises first. With accel 0.05, it peaks 320 px up at age
            // 80 and falls back to its origin at age 160, while drifting age/2 sideways.
            offsetY = (int) (accel * age * age - 8 * age);
            drawRect.set(origin.left + direction * age / 2,
                    origin.top + offsetY,
                    origin.right + direction * age / 2,
                    origin.bottom + offsetY);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach creates and starts a new animator; the animated int value is used directly
        // as elapsed milliseconds.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                elapsedTime = (int) animation.getAnimatedValue();
                // postInvalidate schedules onDraw for the next frame, which then reads the updated
                // elapsedTime.
                postInvalidate();
            }
        });
        valueAnimator.addListener(new ValueAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Both the end and the cancel callbacks notify the listener, which is read at callback
            // time, so it can be set at any point before the animation finishes.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (clearListener != null) {
                    clearListener.onClearFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (clearListener != null) {
                    clearListener.onClearFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An exception in a frame is printed and swallowed, so that frame is skipped instead of
        // crashing the view.
        try {
            drawFrame(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setClearAnimListener(ClearAnimListener clearAnimListener) {
        this.clearListener = clearAnimListener;
    }

    public interface ClearAnimListener {
        void onClearFinished();
    }


}
