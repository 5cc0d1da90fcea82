/*
 * Collects the finger's strokes into one Path and draws it with a shared Paint. When writing is
 * finished, the same path is drawn into a new bitmap the size of the view and handed to the
 * listener. The written flag runs from the first touch after a clear until the next clearCanvas.
 * It makes onWritingStarted fire once per character, and it stops finishWriting from reporting an
 * empty pad.
 */
package com.selnevio.core.views.handWriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The pad one character is handwritten on; finishing hands the character over as a picture. */
public class DrawPenView extends View {

    public interface WritingListener {
        void onWritingFinished(Bitmap bitmap);

        void onWritingStarted();
    }

    /**
     * Used both on screen and for the finished bitmap, and the whole path is redrawn with it. A
     * width or colour change therefore also restyles strokes already drawn.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private WritingListener listener;
    /**
     * Set on the first ACTION_DOWN and cleared only by clearCanvas; it gates both listener calls.
     */
    private boolean written;
    private int canvasCode;

    public DrawPenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(8);
    }

    public void setWritingListener(WritingListener listener) {
        this.listener = listener;
    }

    public void setPenWidth(int width) {
        paint.setStrokeWidth(width);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    /** Which character of the editor the pad writes (1: the one after the cursor). */
    public void setCanvasCode(int code) {
        canvasCode = code;
    }

    public void clearCanvas() {
        path.reset();
        written = false;
        invalidate();
    }

    /** Hands the written character over as a transparent picture of the pad. */
    public void finishWriting() {
        if (!written || listener == null) {
            return;
        }
        // Math.max keeps the size at least 1, because before layout the width or height can be 0
        // and createBitmap rejects a zero size. A new ARGB_8888 bitmap starts fully transparent,
        // so only the strokes show.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        listener.onWritingFinished(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every other action (MOVE, UP, CANCEL) extends the line to the event's point, so UP adds
        // a zero-length segment. Only the event's current point is used, not its batched history.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.getX(), event.getY());
            if (!written && listener != null) {
                listener.onWritingStarted();
            }
            written = true;
        } else {
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Claiming the event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }
}
