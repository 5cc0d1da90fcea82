/*
 * Shows a bitmap stretched to the view (FIT_XY) and keeps the crop frame as fractions from 0 to 1
 * of the view. The same rectangle therefore maps to screen pixels for drawing and to bitmap pixels
 * for cropping. Dragging moves the frame by the finger's movement, scaled to fractions and clamped
 * so the frame stays inside. The picture must be set through setImageBitmap, since getCroppedImage
 * reads the bitmap kept there.
 */
package com.selnevio.core.views.CropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture with a crop frame on it. The frame starts at the middle 80% and is moved by dragging;
 * {@link #getCroppedImage()} gives the part of the bitmap under the frame.
 */
public class CropImageView extends ImageView {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fractions of width and height, not pixels; only its position changes, never its size.
     */
    private final RectF frame = new RectF(0.1f, 0.1f, 0.9f, 0.9f);
    private Bitmap bitmap;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Fractions times bitmap size: a frame at 0.1 to 0.9 on a 1000×500 bitmap gives left 100,
        // top 50, width 800, height 400.
        int left = (int) (frame.left * bitmap.getWidth());
        int top = (int) (frame.top * bitmap.getHeight());
        int width = Math.max(1, (int) (frame.width() * bitmap.getWidth()));
        int height = Math.max(1, (int) (frame.height() * bitmap.getHeight()));
        // Width and height are cut to what remains right of left and below top, so rounding cannot
        // run past the bitmap edge.
        return Bitmap.createBitmap(bitmap, left, top, Math.min(width, bitmap.getWidth() - left),
                Math.min(height, bitmap.getHeight() - top));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the divisions below would divide by zero.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = (event.getX() - lastX) / getWidth();
            float dy = (event.getY() - lastY) / getHeight();
            // Clamps the step so the left edge stays at or above 0 and the right edge at or below
            // 1; with right at 0.9, a step of 0.2 becomes 0.1.
            dx = Math.max(-frame.left, Math.min(dx, 1 - frame.right));
            dy = Math.max(-frame.top, Math.min(dy, 1 - frame.bottom));
            frame.offset(dx, dy);
            invalidate();
        }
        // Recorded for every event, the down included, so the first move is measured from where
        // the finger went down.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(frame.left * getWidth(), frame.top * getHeight(), frame.right * getWidth(),
                frame.bottom * getHeight(), framePaint);
    }
}
