package app.core.face.detect.callback;

import app.core.face.detect.FaceDetectResult;

/**
 * What face detection reports to its screen: a tip for the person, the step reached among the
 * actions asked for, the face found in each frame, and the saved image once a face is collected.
 */
public interface DetectCallback {
    void onTip(String tip);

    /**
     * Absolute path of the saved JPEG in the app's cache.
     */
    void onCollected(String path);

    /**
     * Number of actions made so far. It equals the action count once all are done.
     */
    void onStepChanged(int step);

    void onFaceDetected(FaceDetectResult faceDetectResult);
}
