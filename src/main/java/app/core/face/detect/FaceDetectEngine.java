package app.core.face.detect;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Finds faces in camera frames with the platform's face finder (android.media.FaceDetector), one
 * frame at a time on a worker thread, and reports each frame's faces through the handler.
 */
public class FaceDetectEngine {
    public static final String TAG = "FaceDetectEngine";
    /**
     * Faces looked for per frame. More faces still count as three.
     */
    public static final int MAX_FACES = 3;

    public final FaceDetectListener listener;
    public final Handler handler;
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Volatile because it is set on the caller's thread and cleared on the handler's thread.
     */
    public volatile boolean busy;

    public FaceDetectEngine(FaceDetectListener listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /** A frame is being worked on; frames given meanwhile should be skipped. */
    public boolean isBusy() {
        return busy;
    }

    /**
     * Looks for faces in one frame; the processor's settings must not change until the frame is
     * reported (isBusy turns false).
     */
    public void detect(final byte[] data, final FrameProcessor processor) {
        busy = true;
        // Copied now, so the size reported is the one this frame was taken with.
        final Rect previewRect = new Rect(processor.getPreviewRect());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                int count = 0;
                // A fresh array per frame. Slots past the count stay null.
                android.media.FaceDetector.Face[] faces = new android.media.FaceDetector.Face[MAX_FACES];
                try {
                    bitmap = processor.process(data);
                    if (bitmap != null) {
                        count = new android.media.FaceDetector(bitmap.getWidth(), bitmap.getHeight(), MAX_FACES)
                                .findFaces(bitmap, faces);
                    }
                } catch (RuntimeException e) {
                    // On failure the bitmap stays null. Nothing is reported, but busy is still
                    // cleared.
                    Log.w(TAG, "frame not read", e);
                }
                final Bitmap frame = bitmap;
                final int faceCount = count;
                final android.media.FaceDetector.Face[] found = faces;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                        // The engine does not recycle the bitmap after this call.
                        if (frame != null) {
                            listener.onFaceDetected(frame, previewRect, faceCount, found);
                        }
                    }
                });
            }
        });
    }
}
