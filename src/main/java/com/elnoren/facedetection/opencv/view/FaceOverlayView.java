/*
 * Holds the limit circle's rect, which onSizeChanged recomputes and onDraw draws. It also holds a
 * single pending timeout Runnable posted on the view's handler: startTiming and stopTiming arm and
 * cancel it, and when it fires it clears timing and calls the TimingCallback's onTimeout.
 */
package com.elnoren.facedetection.opencv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.core.face.detect.FaceDetectResult;
import app.core.face.detect.callback.TimingCallback;

/**
 * Drawn over the camera preview: the circle the face has to be in (its bounding box is the limit
 * rect), in debug the box of the face found, and the time allowed for an action, which runs from
 * {@link #startTiming()} for {@link #ACTION_TIMEOUT_MS}.
 */
public class FaceOverlayView extends View {
    public static final long ACTION_TIMEOUT_MS = 15000;
    /** Part of the view's width the circle spans. */
    public static final float CIRCLE_WIDTH = 0.7f;

    public final RectF limitRect = new RectF();
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean debug;
    public boolean timing;
    public FaceDetectResult detectResult;
    public TimingCallback timingCallback;

    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // timing is cleared before the callback, so a callback that checks isTiming or calls
            // startTiming sees a finished period.
            timing = false;
            if (timingCallback != null) {
                timingCallback.onTimeout();
            }
        }
    };

    public FaceOverlayView(Context context) {
        this(context, null);
    }

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(stroke);
        circlePaint.setColor(Color.WHITE);
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setStrokeWidth(stroke / 2);
        facePaint.setColor(Color.GREEN);
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** The circle's bounding box; the same object follows the view's size. */
    public RectF getLimitRect() {
        // Callers get the live object, so a rect fetched before layout fills in once onSizeChanged
        // runs.
        return limitRect;
    }

    public void setFaceDetectTimingCallback(TimingCallback timingCallback) {
        this.timingCallback = timingCallback;
    }

    public void startTiming() {
        // Removing first keeps only one timeout pending, so calling again restarts the full 15
        // seconds rather than adding a second deadline.
        removeCallbacks(timeoutTask);
        timing = true;
        postDelayed(timeoutTask, ACTION_TIMEOUT_MS);
    }

    public void stopTiming() {
        timing = false;
        removeCallbacks(timeoutTask);
    }

    public boolean isTiming() {
        return timing;
    }

    public void setDetectResult(FaceDetectResult detectResult) {
        this.detectResult = detectResult;
        // Only debug drawing uses the result, so outside debug the redraw is skipped.
        if (debug) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = w * CIRCLE_WIDTH / 2;
        // Keeps the circle's bottom inside the view. A 1080×1920 view gives radius 378 and centreY
        // min(768, 1542) = 768, so the rect runs from 162,390 to 918,1146.
        float centerY = Math.min(h * 0.4f, h - radius);
        limitRect.set(w / 2f - radius, centerY - radius, w / 2f + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first size change the rect is empty, so no circle is drawn.
        if (!limitRect.isEmpty()) {
            canvas.drawOval(limitRect, circlePaint);
        }
        if (debug && detectResult != null && detectResult.faceRect != null) {
            canvas.drawRect(detectResult.faceRect, facePaint);
        }
    }
}
