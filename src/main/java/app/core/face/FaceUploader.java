package app.core.face;

import java.io.File;

/**
 * Sends a collected face image to the server that keeps it, and reports the server's answer.
 */
public interface FaceUploader {
    /**
     * The answer comes back through the callback rather than as a return value.
     */
    void upload(File image, UploadCallback callback);
}
