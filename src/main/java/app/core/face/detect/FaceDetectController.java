/*
 * Drives face collection from a camera view's preview frames. Each accepted frame is converted and
 * searched for faces on one worker thread, and the result is handed back to the main thread. There
 * it must show exactly one face whose centre lies in the limit rect, and is then matched against
 * the action for the current step. The running, busy, collected and timed-out flags gate frames so
 * that at most one is in flight. start enables frames, pause stops them, and release detaches the
 * listener and stops the worker. Once every action is made, the frame is written on the same
 * worker and its path reported.
 */
package app.core.face.detect;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.elnoren.facedetection.R;
import com.elnoren.facedetection.widget.CameraView;

import app.common.util.BitmapUtils;
import app.core.face.detect.callback.DetectCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs face collection on a camera view's preview frames: at most one frame each
 * {@link #FRAME_INTERVAL_MS}, worked on off the main thread. One face has to be inside the limit
 * rect; then the configured actions are asked for in turn (head shake, then nod), and once all
 * are made the frame is saved as a JPEG and reported as collected.
 */
public class FaceDetectController {
    public static final String TAG = "FaceDetectController";
    /**
     * Minimum gap in milliseconds between frames sent for detection; with 200, at most five frames
     * a second are worked on.
     */
    public static final long FRAME_INTERVAL_MS = 200;

    public final CameraView cameraView;
    public final FaceDetector detector;
    public final Context context;
    /**
     * Built once in the constructor and indexed by step; an empty list means the first frame that
     * passes the face checks is collected.
     */
    public final List<FaceAction> actions = new ArrayList<>();
    /**
     * Changed only through setTimedOut; LiveData.setValue has to run on the main thread.
     */
    public final MutableLiveData<Boolean> timedOut = new MutableLiveData<>();
    /**
     * Posts worker results back to the main thread, where the flags and samples are read and
     * written.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single daemon worker runs both frame detection and image saving, so a save queues behind
     * any frame already in work.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });
    /** Recent face centres while an action is asked for: time, x, y. */
    public final List<float[]> samples = new ArrayList<>();

    public RectF limitRect;
    public DetectCallback callback;
    /**
     * Index of the action asked for now; it equals actions.size() once all are made.
     */
    public int step;
    /**
     * Keeps start from telling step 0 again after a pause.
     */
    public boolean stepAnnounced;
    public boolean running;
    /**
     * True from when a frame is handed to the worker until its result is back on the main thread,
     * so only one frame is in flight.
     */
    public boolean busy;
    /**
     * Set as soon as saving begins so later frames and results are dropped; cleared again only if
     * the save fails.
     */
    public boolean collected;
    /**
     * Zero until the first frame is taken, which lets that frame pass the interval check.
     */
    public long lastFrameTime;

    public final CameraView.Callback frameListener = new CameraView.Callback() {
        @Override
        public void onPreviewFrame(CameraView view, byte[] data) {
            onFrame(data);
        }
    };

    public FaceDetectController(CameraView cameraView, FaceDetector detector) {
        this.cameraView = cameraView;
        this.detector = detector;
        this.context = cameraView.getContext();
        FaceDetectConfig config = detector.getConfig();
        if (config.livenessCheck) {
            // With livenessCheck on, even slots ask for a shake and odd slots for a nod; a count
            // of 3 gives shake, nod, shake.
            for (int i = 0; i < config.getActionCount(); i++) {
                actions.add(i % 2 == 0
                        ? new FaceAction(FaceAction.SHAKE, context.getString(R.string.face_action_shake))
                        : new FaceAction(FaceAction.NOD, context.getString(R.string.face_action_nod)));
            }
        }
        // Frames reach onFrame only while start has preview frames enabled; release removes this
        // listener.
        cameraView.addCallback(frameListener);
    }

    /** Where the face has to be, in the camera view's coordinates; an empty rect takes any place. */
    public void setLimitRect(RectF limitRect) {
        this.limitRect = limitRect;
    }

    public void setDetectCallback(DetectCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts (or goes on with) the collection; the answer is whether it runs: it does not while
     * the detector is not ready, which is told as a tip. The first start tells the first step.
     */
    public LiveData<Boolean> start() {
        // The value is set before returning, so an observer sees it at once.
        MutableLiveData<Boolean> started = new MutableLiveData<>();
        if (!detector.isReady()) {
            tip(R.string.face_detector_unavailable);
            started.setValue(false);
            return started;
        }
        running = true;
        cameraView.setEnablePreviewFrame(true);
        // stepAnnounced stays set across pauses, so onStepChanged(0) is sent at most once; a
        // callback set after the first start never receives it.
        if (!stepAnnounced) {
            stepAnnounced = true;
            if (callback != null) {
                callback.onStepChanged(step);
            }
        }
        started.setValue(true);
        return started;
    }

    public void pause() {
        running = false;
        cameraView.setEnablePreviewFrame(false);
        // Motion gathered before a pause does not count toward the action after it.
        samples.clear();
    }

    public void release() {
        pause();
        cameraView.removeCallback(frameListener);
        // After shutdownNow the worker takes no new tasks, so a later execute would throw
        // RejectedExecutionException.
        executor.shutdownNow();
    }

    /** While timed out, frames are not looked at. */
    public void setTimedOut(boolean timedOut) {
        this.timedOut.setValue(timedOut);
    }

    public LiveData<Boolean> getTimedOut() {
        return timedOut;
    }

    /** The action asked for now; null once all are made. */
    public FaceAction getCurrentAction() {
        return step < actions.size() ? actions.get(step) : null;
    }

    public void onFrame(byte[] data) {
        // Frames are dropped while stopped, while one is in work, after collection, or while timed
        // out; a timedOut value of null counts as not timed out.
        if (!running || busy || collected || Boolean.TRUE.equals(timedOut.getValue())) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        // With the 200 ms interval, a frame 150 ms after the last accepted one is skipped and a
        // frame at 210 ms is taken.
        if (lastFrameTime != 0 && now - lastFrameTime < FRAME_INTERVAL_MS) {
            return;
        }
        Camera camera = cameraView.getCamera();
        // Returns before lastFrameTime is updated, so the next frame is tried straight away.
        if (camera == null) {
            return;
        }
        lastFrameTime = now;
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        // A fresh processor per frame, because the worker reads its settings later and the next
        // frame must not change them underneath it.
        final FrameProcessor processor = new FrameProcessor();
        processor.setPreviewFormat(parameters.getPreviewFormat());
        processor.setPreviewRect(new Rect(0, 0, size.width, size.height));
        final int viewWidth = cameraView.getWidth();
        final int viewHeight = cameraView.getHeight();
        processor.setDisplayRect(new Rect(0, 0, viewWidth, viewHeight));
        Matrix matrix = new Matrix();
        // Front-camera frames are mirrored before being turned, so left and right in the bitmap
        // agree with the view.
        if (cameraView.getFacing() == CameraView.FACING_FRONT) {
            matrix.postScale(-1.0f, 1.0f);
        }
        matrix.postRotate(cameraView.getCameraDisplayOrientation());
        processor.setMatrix(matrix);
        final byte[] frameData = data;
        // Set before execute and cleared only in the runnable posted to the main thread.
        busy = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap frame = null;
                FaceDetectResult result = null;
                try {
                    frame = processor.process(frameData);
                    if (frame != null) {
                        result = detector.detect(frame);
                        // The box is moved into view coordinates on the worker, so the limit check
                        // and the callbacks both see view pixels.
                        if (result.faceRect != null) {
                            result.faceRect = toView(result.faceRect, frame.getWidth(), frame.getHeight(), viewWidth, viewHeight);
                        }
                    }
                } catch (RuntimeException e) {
                    // A failure leaves result null, and onResult then only frees whatever bitmap
                    // was made.
                    Log.w(TAG, "frame not read", e);
                }
                final Bitmap image = frame;
                final FaceDetectResult found = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before onResult, so the next frame can be taken even when
                        // onResult returns early.
                        busy = false;
                        onResult(found, image);
                    }
                });
            }
        });
    }

    public void onResult(FaceDetectResult result, Bitmap frame) {
        // Runs on the main thread; a result arriving after pause or after collection is discarded
        // and its bitmap freed.
        if (result == null || !running || collected) {
            recycle(frame);
            return;
        }
        if (callback != null) {
            callback.onFaceDetected(result);
        }
        // Each failed check clears samples, so an action has to be made within one unbroken run of
        // good frames.
        if (result.faceCount == 0 || result.faceRect == null) {
            samples.clear();
            tip(R.string.face_no_face_detected);
        } else if (result.faceCount > 1) {
            samples.clear();
            tip(R.string.face_multiple_faces);
        } else if (limitRect != null && !limitRect.isEmpty()
                && !limitRect.contains(result.faceRect.centerX(), result.faceRect.centerY())) {
            samples.clear();
            tip(R.string.face_move_into_frame);
        } else if (step < actions.size()) {
            if (actionMade(actions.get(step), result.faceRect)) {
                samples.clear();
                step++;
                if (callback != null) {
                    callback.onStepChanged(step);
                }
                if (step >= actions.size()) {
                    // collect takes over the bitmap and frees it after saving, so the return skips
                    // the recycle below.
                    collect(frame);
                    return;
                }
            } else {
                tip(R.string.face_keep_in_frame);
            }
        } else {
            // Reached with no actions configured, or after a failed save has left step past the
            // last action, so the next good frame is saved.
            collect(frame);
            return;
        }
        // Each path that does not collect frees the frame here.
        recycle(frame);
    }

    /**
     * The face's centre has travelled, across (shake) or up and down (nod), the threshold's part of
     * the face's width within the last shakeNodTime seconds.
     */
    public boolean actionMade(FaceAction action, RectF face) {
        FaceDetectConfig config = detector.getConfig();
        long now = SystemClock.elapsedRealtime();
        // The sample is added before pruning, so the current face always counts.
        samples.add(new float[]{now, face.centerX(), face.centerY()});
        Iterator<float[]> iterator = samples.iterator();
        while (iterator.hasNext()) {
            // Drops samples older than shakeNodTime seconds; with 2 seconds, a sample taken 2100
            // ms ago is removed.
            if (now - iterator.next()[0] > config.shakeNodTime * 1000L) {
                iterator.remove();
            }
        }
        // Index 1 holds the centre's x, used for a shake; index 2 holds its y, used for a nod.
        int axis = action.type == FaceAction.SHAKE ? 1 : 2;
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (float[] sample : samples) {
            min = Math.min(min, sample[axis]);
            max = Math.max(max, sample[axis]);
        }
        float threshold = action.type == FaceAction.SHAKE ? config.shakeThreshold : config.nodThreshold;
        // Both actions are measured against the face width; with a threshold of 0.3 and a 200 px
        // face, the centre must span 60 px, and a single sample never counts.
        return samples.size() > 1 && max - min >= threshold * face.width();
    }

    private void collect(final Bitmap frame) {
        collected = true;
        // Falls back to the internal cache when there is no external cache directory.
        File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File dir = new File(cacheDir, "face_detect");
        // Named by the current time in milliseconds inside face_detect.
        final File imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Made on the worker, off the main thread; mkdirs does nothing when the directory
                // exists.
                dir.mkdirs();
                final boolean saved = BitmapUtils.saveBitmap(frame, imageFile, Bitmap.CompressFormat.JPEG, 80);
                // The frame is freed whether or not the save succeeded.
                recycle(frame);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (saved) {
                            if (callback != null) {
                                callback.onCollected(imageFile.getAbsolutePath());
                            }
                        } else {
                            // A failed save clears collected so frames are looked at again; step
                            // is unchanged, so the next good frame goes straight to collect.
                            collected = false;
                            tip(R.string.face_save_failed);
                        }
                    }
                });
            }
        });
    }

    private void tip(int text) {
        if (callback != null) {
            callback.onTip(context.getString(text));
        }
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** From frame coordinates to the view's, the frame covering the view centred, as the preview does. */
    private static RectF toView(RectF rect, int frameWidth, int frameHeight, int viewWidth, int viewHeight) {
        // A view not yet laid out has zero size, and the box is then left in frame coordinates.
        if (viewWidth == 0 || viewHeight == 0) {
            return rect;
        }
        // The larger scale makes the frame cover the view, with the overflow cropped equally on
        // both sides. For a 480x640 frame in a 1080x1920 view, scale is 3.0, dx is -180 and dy is
        // 0, so a left edge at 100 becomes 120.
        float scale = Math.max(viewWidth / (float) frameWidth, viewHeight / (float) frameHeight);
        float dx = (viewWidth - frameWidth * scale) / 2;
        float dy = (viewHeight - frameHeight * scale) / 2;
        return new RectF(rect.left * scale + dx, rect.top * scale + dy, rect.right * scale + dx, rect.bottom * scale + dy);
    }
}
