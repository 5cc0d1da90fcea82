package app.core.face.detect;

import android.graphics.RectF;

/**
 * One face found in a frame: where it is, in the frame's coordinates.
 */
public class FaceItem {
    public RectF rect;
    /**
     * Set apart from rect. Nothing here keeps the two in step.
     */
    public boolean detected;

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public boolean isDetected() {
        return detected;
    }

    public void setDetected(boolean detected) {
        this.detected = detected;
    }
}
