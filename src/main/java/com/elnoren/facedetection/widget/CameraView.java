/*
 * Owns one android.hardware.Camera and the SurfaceView it previews into. Preview starts only when
 * both are ready: start opens the camera and surfaceCreated marks the surface, and each then tries
 * startPreview, so whichever comes second begins it. Callbacks are kept in a list and told of
 * opening, closing, preview start, open errors and, while enablePreviewFrame is set, every frame,
 * with each dispatch looping over a copy of the list. stop releases the camera, after which start
 * may open it again.
 */
package com.elnoren.facedetection.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A camera preview (android.hardware.Camera on a SurfaceView) that tells its callbacks when the
 * camera opens and closes, when the preview runs, and, while preview frames are enabled, each
 * preview frame's bytes.
 */
public class CameraView extends FrameLayout {
    public static final String TAG = "CameraView";
    public static final int FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /** What the camera view reports; each method does nothing unless overridden. */
    public abstract static class Callback {
        public void onCameraOpened(CameraView view) {
        }

        public void onCameraClosed(CameraView view) {
        }

        public void onPictureTaken(CameraView view, byte[] data) {
        }

        public void onPreviewFrame(CameraView view, byte[] data) {
        }
    }

    /** A callback that also hears of the camera failing to open and of the preview starting. */
    public abstract static class CameraCallback extends Callback {
        public void onCameraError(Exception e) {
        }

        public void onPreviewStarted(CameraView view) {
        }
    }

    public final SurfaceView surfaceView;
    /**
     * addCallback keeps this list free of duplicates, and dispatch follows the order callbacks
     * were added.
     */
    public final List<Callback> callbacks = new ArrayList<>();
    public int facing = FACING_BACK;
    public boolean enablePreviewFrame = true;
    public Camera camera;
    public int displayOrientation;
    public boolean surfaceReady;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The flag lets start, if called before the surface exists, leave preview to this
                // callback.
                surfaceReady = true;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
                // The camera stays open while the surface is gone, and a later surfaceCreated
                // restarts preview on it.
                if (camera != null) {
                    camera.stopPreview();
                }
            }
        });
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getFacing() {
        return facing;
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Whether preview frames go to the callbacks. */
    public void setEnablePreviewFrame(boolean enable) {
        this.enablePreviewFrame = enable;
    }

    public boolean isCameraOpened() {
        return camera != null;
    }

    public Camera getCamera() {
        return camera;
    }

    /** The degrees the preview is turned clockwise to show upright on the screen. */
    public int getCameraDisplayOrientation() {
        return displayOrientation;
    }

    /** Opens the camera facing the set way; a camera that cannot be opened is reported as an error. */
    public void start() {
        if (camera != null) {
            // While a camera is held, start returns at once instead of opening another.
            return;
        }
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera whose facing matches; if none matches, cameraId stays -1.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        try {
            if (cameraId < 0) {
                // Thrown inside the try so a missing camera goes through the same RuntimeException
                // path as a failed Camera.open: it is logged, camera is left null and the
                // CameraCallbacks are told.
                throw new IllegalStateException("no camera facing " + facing);
            }
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera not opened", e);
            camera = null;
            // Iterating over a copy lets a callback add or remove callbacks while being notified.
            for (Callback callback : new ArrayList<>(callbacks)) {
                if (callback instanceof CameraCallback) {
                    ((CameraCallback) callback).onCameraError(e);
                }
            }
            return;
        }
        // The orientation is worked out once per open, from the display rotation at that moment.
        displayOrientation = displayOrientation(info);
        camera.setDisplayOrientation(displayOrientation);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                // The flag is read per frame, so setEnablePreviewFrame takes effect on the next
                // frame without reopening.
                if (enablePreviewFrame) {
                    for (Callback callback : new ArrayList<>(callbacks)) {
                        callback.onPreviewFrame(CameraView.this, data);
                    }
                }
            }
        });
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
        startPreview();
    }

    /** Closes the camera, if open. */
    public void stop() {
        if (camera == null) {
            return;
        }
        // The preview callback is cleared before release so no frame is delivered for a released
        // camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "preview not started", e);
            return;
        }
        for (Callback callback : new ArrayList<>(callbacks)) {
            if (callback instanceof CameraCallback) {
                ((CameraCallback) callback).onPreviewStarted(this);
            }
        }
    }

    private int displayOrientation(Camera.CameraInfo info) {
        // The display's rotation is mapped to degrees; any value other than the three listed
        // counts as 0.
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == FACING_FRONT) {
            // The front camera counts the other way. Orientation 270 at rotation 0 gives (360 -
            // 270) % 360 = 90, and at rotation 90 it gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For the back camera, orientation 90 gives 90 at rotation 0 and 0 at rotation 90. Adding
        // 360 keeps the value non-negative before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }
}
