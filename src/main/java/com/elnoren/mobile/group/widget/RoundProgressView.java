/*
 * Draws a round progress indicator in the middle of the view: a filled disc with an outline of 17
 * dp radius, and inside it a 16 dp pie split into a progress wedge and a remainder wedge. Each
 * constructor calls initPaints, which builds the four paints once. setProgress stores the sweep
 * and calls invalidate, so the next onDraw repaints with the new value.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.gartetor.util.DensityUtil;

public class RoundProgressView extends View {

    public Paint strokePaint; //大外圈描边
    public Paint fillPaint; //大外圈填充
    public Paint progressPaint; //b3ffffff

    /**
     * The sweep of the progress wedge in degrees. onDraw raises any value of 0 or below to 1 and
     * stores it back, so after a draw this field can read 1 where 0 was set.
     */
    public int progress;
    public Paint backgroundPaint;

    public RoundProgressView(Context context) {
        super(context);
        initPaints();
    }

    public RoundProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        // Clears the will-not-draw flag so that the framework calls onDraw for this view.
        setWillNotDraw(false);
        strokePaint = new Paint();
        strokePaint.setColor(0x66FFFFFF);
        // The outline width is converted from dp, so it is 1 dp thick at any screen density.
        strokePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1.0f));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        fillPaint = new Paint();
        fillPaint.setColor(0x1A000000);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        progressPaint = new Paint();
        progressPaint.setColor(0xb3ffffff);
        progressPaint.setAntiAlias(true);
        // No style is set, so this paint uses Paint's default fill style; it colours the part of
        // the pie that the progress wedge leaves.
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0x1A000000);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill is drawn before the outline so that the outline stays on top. The centre uses
        // integer division, so a 101 px wide view puts it at x = 50.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, DensityUtil.dp2px(getContext(), 17.0f), fillPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, DensityUtil.dp2px(getContext(), 17.0f), strokePaint);

        // The pie is 1 dp smaller than the 17 dp disc, which leaves a thin band of the disc
        // between the pie and the outline.
        int raduis = DensityUtil.dp2px(getContext(),16.0f);
        RectF oval = new RectF(getWidth() / 2 - raduis, getHeight() / 2 - raduis, getWidth() / 2 + raduis, getHeight() / 2 + raduis);
        // progress is a sweep angle in degrees, drawn clockwise from the top
        if(progress<=0 ){
            // For example, setProgress(0) still draws a 1 degree wedge starting at 270, followed
            // by a 359 degree remainder.
            progress=1;
        }
        if (progress > 0) {
            canvas.drawArc(oval, 270, progress, true, progressPaint);
        }
        // The remainder starts where the wedge ends and sweeps the rest of the circle. For
        // progress 90, the wedge covers 270 to 360 and the remainder sweeps 270 degrees from 360.
        canvas.drawArc(oval, 270 + progress, 360 - progress, true, backgroundPaint);
    }

    /**
     * invalidate only schedules a redraw, so several calls in a row lead to a single onDraw with
     * the last value. Like any invalidate call, it belongs on the UI thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
