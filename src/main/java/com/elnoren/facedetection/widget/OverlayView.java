package com.elnoren.facedetection.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elnoren.facedetection.R;

import app.core.face.detect.FaceCollectorCallback;
import app.core.face.detect.FaceImage;
import app.core.face.detect.FaceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: a circle to put the face in, and the faces found in the latest
 * frame. It tells the collector callback what to do next, collects the frame once one face has
 * stayed inside the circle for {@link #STEADY_FRAMES} frames in a row, and reports a timeout when
 * no face is collected within {@link #TIMEOUT_MS} of {@link #start()}.
 */
public class OverlayView extends View {
    /**
     * Counted from the last start(); collecting a face stops it, and so does stop().
     */
    public static final long TIMEOUT_MS = 30000;
    /**
     * Frames must be in a row. A frame with no face, several faces or a face outside the circle
     * sets the count back to 0.
     */
    public static final int STEADY_FRAMES = 3;
    /** Part of the view's width the circle spans. */
    public static final float CIRCLE_WIDTH = 0.7f;
    /** A face narrower than this part of the circle is too far away. */
    public static final float MIN_FACE_PART = 0.4f;

    public FaceCollectorCallback callback;
    public final List<RectF> faceRects = new ArrayList<>();
    public final RectF circleRect = new RectF();
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int steadyFrames;
    public boolean collected;

    /**
     * Runs on the UI thread. If a frame was collected before it fires, it reports nothing.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!collected && callback != null) {
                callback.onTimeout();
            }
        }
    };

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(stroke);
        circlePaint.setColor(Color.WHITE);
        facePaint.setStyle(Paint.Style.STROKE);
        facePaint.setStrokeWidth(stroke / 2);
        facePaint.setColor(Color.GREEN);
    }

    public void setFaceCollectorCallback(FaceCollectorCallback callback) {
        this.callback = callback;
    }

    /** Starts the time allowed to collect a face. */
    public void start() {
        // Removing first means a second start() restarts the clock instead of leaving two timeouts
        // pending.
        removeCallbacks(timeoutTask);
        postDelayed(timeoutTask, TIMEOUT_MS);
    }

    /** Stops the time running. */
    public void stop() {
        removeCallbacks(timeoutTask);
    }

    /** Forgets the faces seen and any collected frame, for a fresh try. */
    public void reset() {
        faceRects.clear();
        steadyFrames = 0;
        collected = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = w * CIRCLE_WIDTH / 2;
        // The centre sits at 40% of the height, raised if needed so the circle's bottom stays in
        // the view. E.g. w=1000, h=1200 gives radius 350 and centre y = min(480, 850) = 480.
        float centerY = Math.min(h * 0.4f, h - radius);
        circleRect.set(w / 2f - radius, centerY - radius, w / 2f + radius, centerY + radius);
    }

    /**
     * The faces of one frame; their boxes are in the frame's coordinates, and the frame fills the
     * view the way the preview does (scaled to cover it, centred).
     */
    public void showFaces(int faceCount, List<FaceItem> faces, FaceImage image) {
        // Once a frame is collected, later frames are ignored until reset(), so onCollected fires
        // once per try.
        if (collected) {
            return;
        }
        faceRects.clear();
        int frameWidth = image.getBitmap().getWidth();
        int frameHeight = image.getBitmap().getHeight();
        for (FaceItem face : faces) {
            faceRects.add(toView(face.getRect(), frameWidth, frameHeight));
        }
        invalidate();
        // The count and the list can disagree; either one being empty counts as no face.
        if (faceCount == 0 || faces.isEmpty()) {
            steadyFrames = 0;
            tip(R.string.face_no_face_detected);
        } else if (faceCount > 1) {
            steadyFrames = 0;
            tip(R.string.face_multiple_faces);
        } else if (!insideCircle(faceRects.get(0))) {
            steadyFrames = 0;
            tip(R.string.face_move_into_frame);
        } else if (++steadyFrames < STEADY_FRAMES) {
            tip(R.string.face_keep_still);
        } else {
            collected = true;
            stop();
            if (callback != null) {
                // The box is passed in frame coordinates, copied, not as the view box that is
                // drawn.
                callback.onCollected(image, new RectF(faces.get(0).getRect()));
            }
        }
    }

    public boolean insideCircle(RectF face) {
        // Before the first layout there is no circle, so any single face counts as inside.
        if (circleRect.isEmpty()) {
            return true;
        }
        // The face's centre must lie in the circle's bounding square, not strictly the circle. The
        // face must also be at least MIN_FACE_PART of the circle's width.
        return circleRect.contains(face.centerX(), face.centerY())
                && face.width() >= circleRect.width() * MIN_FACE_PART;
    }

    private RectF toView(RectF rect, int frameWidth, int frameHeight) {
        // Without both sizes the box stays in frame coordinates; this also avoids dividing by
        // zero.
        if (getWidth() == 0 || getHeight() == 0 || frameWidth == 0 || frameHeight == 0) {
            return new RectF(rect);
        }
        // The larger scale makes the frame cover the view, centred. E.g. a 480x640 frame in a
        // 1080x1920 view gives scale = max(2.25, 3.0) = 3.0, dx = (1080 - 1440) / 2 = -180, dy =
        // 0.
        float scale = Math.max(getWidth() / (float) frameWidth, getHeight() / (float) frameHeight);
        float dx = (getWidth() - frameWidth * scale) / 2;
        float dy = (getHeight() - frameHeight * scale) / 2;
        return new RectF(rect.left * scale + dx, rect.top * scale + dy, rect.right * scale + dx, rect.bottom * scale + dy);
    }

    private void tip(int text) {
        if (callback != null) {
            callback.onTips(getContext().getString(text));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!circleRect.isEmpty()) {
            canvas.drawOval(circleRect, circlePaint);
        }
        for (RectF face : faceRects) {
            canvas.drawRect(face, facePaint);
        }
    }
}
