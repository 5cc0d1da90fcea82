package app.core.face.detect;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.FaceDetector;

/**
 * The faces found in one frame: the frame's bitmap, the camera's preview size, how many faces and
 * the faces themselves (slots past the count are null).
 */
public interface FaceDetectListener {
    /**
     * faceCount is at most the length of faces.
     */
    void onFaceDetected(Bitmap bitmap, Rect previewRect, int faceCount, FaceDetector.Face[] faces);
}
