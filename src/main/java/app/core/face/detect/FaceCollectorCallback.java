package app.core.face.detect;

import android.graphics.RectF;

/**
 * What the face overlay reports while it collects a face: a tip for the person, the time running
 * out, and the frame in which a face was held still inside the circle, with the face's place in it.
 */
public interface FaceCollectorCallback {
    void onTips(String text);

    /**
     * Time ran out before a face was collected.
     */
    void onTimeout();

    void onCollected(FaceImage image, RectF rect);
}
