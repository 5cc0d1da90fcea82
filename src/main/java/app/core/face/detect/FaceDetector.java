package app.core.face.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Finds the faces in a frame with the platform's face finder (android.media.FaceDetector). Its
 * screen makes it ready with {@link #init()} once the OpenCV libraries it ships with have loaded;
 * until then, and after {@link #release()}, it is not ready.
 */
public class FaceDetector {
    /**
     * Faces looked for per frame. More than three still count as three.
     */
    public static final int MAX_FACES = 3;

    public final Context context;
    public final FaceDetectConfig config;
    /**
     * Volatile so a change made on one thread is seen by any thread calling isReady.
     */
    public volatile boolean ready;

    public FaceDetector(Context context, FaceDetectConfig config) {
        // The application context, so no screen is held.
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public FaceDetectConfig getConfig() {
        return config;
    }

    public void init() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void release() {
        ready = false;
    }

    /**
     * The faces in a frame (RGB_565 with an even width); the first face's box is in the frame's
     * coordinates: two eye distances wide around the eyes' midpoint, from one eye distance above
     * the eyes to one and a half below.
     */
    public FaceDetectResult detect(Bitmap frame) {
        android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[MAX_FACES];
        FaceDetectResult result = new FaceDetectResult();
        // The platform finder's size is fixed when it is built, so a new one is made for each
        // frame's size.
        result.faceCount = new android.media.FaceDetector(frame.getWidth(), frame.getHeight(), MAX_FACES)
                .findFaces(frame, faces);
        if (result.faceCount > 0 && faces[0] != null) {
            PointF mid = new PointF();
            faces[0].getMidPoint(mid);
            float eyes = faces[0].eyesDistance();
            result.eyesDistance = eyes;
            // Midpoint (100, 120) with eye distance 40 gives (60, 80, 140, 180): 80 wide, 100
            // tall.
            result.faceRect = new RectF(mid.x - eyes, mid.y - eyes, mid.x + eyes, mid.y + eyes * 1.5f);
        }
        return result;
    }
}
