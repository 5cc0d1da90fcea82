/*
 * Draws a filled dot of fillColor in the middle, with a radius of 60% of half the shorter side.
 * While setStorkShow(true) is in force it also draws a ring of strokeColor at 90%, with a stroke
 * of 15% of that half. Both setters redraw.
 */
package com.selnevio.core.views.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A pen colour to pick: a filled dot, ringed while it is the chosen one. */
public class BullsView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int fillColor;
    private int strokeColor;
    private boolean strokeShow;

    public BullsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int fillColor, int strokeColor) {
        this.fillColor = fillColor;
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setStorkShow(boolean show) {
        strokeShow = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the shorter side, so both circles fit a view that is not square; in a 40×60 view r
        // is 20, the dot 12, the ring 18 with a 3 px stroke.
        float r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(cx, cy, r * 0.6f, paint);
        if (strokeShow) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(r * 0.15f);
            paint.setColor(strokeColor);
            canvas.drawCircle(cx, cy, r * 0.9f, paint);
        }
    }
}
