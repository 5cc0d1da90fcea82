package app.core.face;

import com.elnoren.facedetection.UploadResult;

/**
 * The answer to a face upload; null when no answer came.
 */
public interface UploadCallback {
    /**
     * Check for null before reading anything from the result.
     */
    void onResult(UploadResult result);
}
