package com.miterix.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.design.util.AppUtils;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.hub.browser.R;

/**
 * When the text is empty, draws grey placeholder bars, one per max line, instead of text.
 */
public class FillTextView extends AppCompatTextView {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect bound = new Rect();

    public FillTextView(Context context) {
        super(context);
    }

    public FillTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (TextUtils.isEmpty(getText())) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int lines = getMaxLines();
            paint.setColor(AppUtils.INSTANCE.getColor(R.color.home_news_default_color));
            for (int i = 0; i < lines; i++) {
                int startX = 0;
                // Only exact CENTER or CENTER_HORIZONTAL match. Combinations such as
                // CENTER_HORIZONTAL|TOP do not.
                boolean isCenter = getGravity() == Gravity.CENTER || getGravity() == Gravity.CENTER_HORIZONTAL;
                if (isCenter && i == (lines - 1)) {
                    startX = width / 4;
                }
                // Height 120 with 3 lines gives a band of 40 and a bar from 10 to 30 in the first
                // band. The last bar is half width; under centred gravity it is shifted by a
                // quarter width so it sits in the middle.
                int singleHeight = height / lines;
                int top = (i * singleHeight) + (singleHeight / 4);
                int bottom = (i + 1) * singleHeight - (singleHeight / 4);
                int endX = i == lines - 1 ? width / 2 : width;
                bound.set(startX, top, endX + startX, bottom);
                canvas.drawRect(bound, paint);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
