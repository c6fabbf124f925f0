/*
 * A plain View that draws one filled, anti-aliased dot, 3 dp in radius and in a resource color, at
 * whatever point setMPointF last gave it, and draws nothing while that point is null. Each
 * setMPointF call invalidates the view, so an animator driving the setter redraws the dot every
 * frame.
 */
package com.miterix.browser.view.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.hub.browser.R;
import com.belbefen.utils.ScreenUtils;

public class PointView extends View {

    /**
     * Default only: every constructor chains to the three-argument one, which replaces it with 3
     * dp converted to pixels.
     */
    private float radius = 10;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF point;

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(context.getResources().getColor(R.color.download_point_view_color));
        radius = ScreenUtils.dipToPx(3.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (point != null) {
            canvas.drawCircle(point.x, point.y, radius, paint);
        }
    }

    public void setMPointF(PointF PointF) {
        this.point = PointF;
        invalidate();
    }

}
