package app.core.face.detect;

import android.graphics.RectF;

/**
 * The faces found in one frame: how many, and where the first one lies, in the coordinates of the
 * view showing the camera (null when none).
 */
public class FaceDetectResult {
    /**
     * At most FaceDetector.MAX_FACES (3).
     */
    public int faceCount;
    public RectF faceRect;
    /**
     * In frame pixels. It stays 0 when no face was found.
     */
    public float eyesDistance;

    public int getFaceCount() {
        return faceCount;
    }

    public RectF getFaceRect() {
        return faceRect;
    }
}
