/*
 * Drives face collection. onResume checks the camera permission and starts CameraView, whose
 * listener throttles preview frames, configures the shared FrameProcessor with the preview size,
 * view size and a mirror-then-rotate matrix, and passes each accepted frame to FaceDetectEngine.
 * The detect listener turns the found faces into FaceItem rectangles and gives them, with the
 * frame bitmap, to OverlayView, which holds FaceCallback as its collector callback. Results leave
 * through the FaceCollector singleton: returnCollectResult posts code 1 with the image path and
 * face rect, while cancelCollect posts a bare CollectResult. Both then finish the activity.
 */
package com.elnoren.facedetection.google;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.R;
import com.elnoren.facedetection.widget.CameraView;
import com.elnoren.facedetection.widget.OverlayView;
import com.elnoren.library.log.CLog;
import com.elnoren.library.widget.CToolbar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.face.detect.FaceCollectorCallback;
import app.core.face.detect.FaceDetectEngine;
import app.core.face.detect.FaceDetectListener;
import app.core.face.detect.FaceImage;
import app.core.face.detect.FaceItem;
import app.core.face.detect.FrameProcessor;
import app.core.face.util.FaceUtils;
import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@NBSInstrumented
public class FaceDetectionActivity extends BaseActivity {
    public static final String TAG = "FaceDetect";
    /**
     * The request codes are also written as the literals 51713 and 51714 in the calls below, so
     * changing these constants alone has no effect.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 51713;
    public static final int REQUEST_SETTINGS = 51714;

    public CToolbar toolbar;
    public View contentView;
    public CameraView cameraView;
    public OverlayView faceOverlay;
    public TextView tipsView;
    /**
     * Set when a permission request has been issued and cleared once the permission is found
     * granted. This keeps repeated onResume calls, including the one after the system permission
     * dialog closes, from starting a second request.
     */
    public boolean permissionAsked;

    public Handler handler;
    public FaceDetectEngine faceDetector;
    public FrameProcessor frameProcessor;
    /**
     * These three are refreshed on every processed frame and cleared in onPause, so after a resume
     * they are rebuilt from the current camera and view sizes.
     */
    public Camera.Parameters cameraParams;
    public Rect previewRect;
    public Rect displayRect;
    public NBSTraceUnit _nbs_trace;

    /**
     * The settings screen returns through onActivityResult with the given code; with 51714 that
     * triggers a new permission request.
     */
    private void openAppSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        this.startActivityForResult(intent, requestCode);
    }

    private void cancelCollect() {
        // A CollectResult with nothing set is what FaceCollector receives on cancel, unlike the
        // code 1, path and rect set in returnCollectResult. The result is posted before finish().
        CollectResult collectResult = new CollectResult();
        FaceCollector.getInstance().postResult(collectResult);
        this.finish();
    }

    private void checkCameraPermission() {
        // A result of 0 means the permission is granted. The flag is reset here so that a later
        // revocation can trigger a new request.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == 0) {
            this.permissionAsked = false;
            this.cameraView.start();
        } else if (!this.permissionAsked) {
            this.permissionAsked = true;
            this.requestCameraPermission();
        }

    }

    private void requestCameraPermission() {
        // When the system says a rationale should be shown, the request waits until the user taps
        // the snackbar action; otherwise the system dialog is shown at once. Both paths use code
        // 51713, handled in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            Snackbar.make(this.contentView, R.string.face_request_permission_rationale_camera, -2).setAction(
                    17039370,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            ActivityCompat.requestPermissions(FaceDetectionActivity.this, new String[]{"android.permission.CAMERA"}, 51713);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    }).show();
        } else
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 51713);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are not consulted, so any return from settings requests the
        // permission again. onResume's own check then starts the camera if the permission was
        // granted there.
        if (requestCode == 51714)
            this.requestCameraPermission();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back posts the same empty result as the toolbar action.
        this.cancelCollect();
    }

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracing(FaceDetectionActivity.class.getName());
        super.onCreate(bundle);
        ImmersiveHelper.with(this).setDarkStatusBar(false);
        this.setContentView(R.layout.face_activity_face_detector);
        this.toolbar = (CToolbar) this.findViewById(R.id.toolbar);
        // actionListener, cameraListener, faceDetectListener and faceCallback are field
        // initializers. They already exist when onCreate runs, even though they are declared
        // further down.
        this.toolbar.setOnActionClickListener(this.actionListener);
        this.contentView = this.findViewById(R.id.content_view);
        this.cameraView = (CameraView) this.findViewById(R.id.camera_view);
        this.cameraView.setFacing(1);
        this.cameraView.addCallback(this.cameraListener);
        this.faceOverlay = (OverlayView) this.findViewById(R.id.face_view);
        this.faceOverlay.setFaceCollectorCallback(this.faceCallback);
        this.tipsView = (TextView) this.findViewById(R.id.tv_tips);
        this.handler = new Handler();
        // The handler is created here on the main thread and given to the engine together with the
        // listener that updates the overlay.
        this.faceDetector = new FaceDetectEngine(this.faceDetectListener, this.handler);
        this.frameProcessor = new FrameProcessor();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        this.cameraParams = null;
        this.previewRect = null;
        this.displayRect = null;
        // Pairs with the start in checkCameraPermission, which runs from onResume.
        this.cameraView.stop();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 51713) {
            // Only a single CAMERA result is handled; an empty grantResults, which the platform
            // delivers when the request is interrupted, does nothing. On a grant,
            // checkCameraPermission now sees the permission, clears the flag and starts the
            // camera. A denial that still allows a rationale asks again.
            if (grantResults.length == 1 && Objects.equals(permissions[0], "android.permission.CAMERA")) {
                if (grantResults[0] == 0)
                    this.checkCameraPermission();
                else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
                    this.requestCameraPermission();
                else
                    // Permission permanently denied: offer to open the app settings
                    Snackbar.make(this.contentView, R.string.face_request_permission_setting_camera, -2).setAction(R.string.face_settings, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            FaceDetectionActivity.this.openAppSettings(51714);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    }).show();
            }
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FaceDetectionActivity.class.getName());
        super.onResume();
        // Runs on every resume, so the camera restarts after each stop in onPause once the
        // permission is held.
        this.checkCameraPermission();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public CToolbar.ActionClickListener actionListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View action) {
            FaceDetectionActivity.this.cancelCollect();
        }
    };
    public CameraView.Callback cameraListener = new CameraView.Callback() {
        // Elapsed time of the last accepted frame, 0 until the first one, which is accepted
        // whenever the detector is idle.
        public long lastFrameTime;

        @Override
        public void onCameraOpened(CameraView view) {
            super.onCameraOpened(view);
            if (FaceDetectionActivity.this.faceOverlay != null)
                FaceDetectionActivity.this.faceOverlay.start();
        }

        @Override
        public void onCameraClosed(CameraView view) {
            super.onCameraClosed(view);
            if (FaceDetectionActivity.this.faceOverlay != null)
                FaceDetectionActivity.this.faceOverlay.stop();
        }

        @Override
        public void onPictureTaken(CameraView view, byte[] data) {
            super.onPictureTaken(view, data);
        }

        @Override
        public void onPreviewFrame(CameraView view, byte[] data) {
            // Handle at most one frame every 200 ms, and only while the detector is idle
            if ((this.lastFrameTime == 0L || SystemClock.elapsedRealtime() - this.lastFrameTime >= 200L) && !FaceDetectionActivity.this.faceDetector.isBusy()) {
                CLog.debug("onPreviewFrame");
                // The timestamp is taken before the camera check, so a frame that finds no camera
                // still holds off the next one for 200 ms.
                this.lastFrameTime = SystemClock.elapsedRealtime();
                Camera camera = FaceDetectionActivity.this.cameraView.getCamera();
                if (camera != null) {
                    // Parameters are re-read on each accepted frame, so a changed preview format
                    // or size reaches the FrameProcessor.
                    FaceDetectionActivity.this.cameraParams = camera.getParameters();
                    FaceDetectionActivity.this.frameProcessor.setPreviewFormat(FaceDetectionActivity.this.cameraParams.getPreviewFormat());
                    Camera.Size size = FaceDetectionActivity.this.cameraParams.getPreviewSize();
                    // The Rect objects are allocated on the first frame and afterwards reset in
                    // place.
                    if (FaceDetectionActivity.this.previewRect == null)
                        FaceDetectionActivity.this.previewRect = new Rect(0, 0, size.width, size.height);
                    else
                        FaceDetectionActivity.this.previewRect.set(0, 0, size.width, size.height);

                    FaceDetectionActivity.this.frameProcessor.setPreviewRect(FaceDetectionActivity.this.previewRect);
                    CLog.debug("previewSize : " + FaceDetectionActivity.this.previewRect.toString());
                    if (FaceDetectionActivity.this.displayRect == null)
                        FaceDetectionActivity.this.displayRect = new Rect(0, 0, FaceDetectionActivity.this.cameraView.getWidth(), FaceDetectionActivity.this.cameraView.getHeight());
                    else
                        FaceDetectionActivity.this.displayRect.set(0, 0, FaceDetectionActivity.this.cameraView.getWidth(), FaceDetectionActivity.this.cameraView.getHeight());

                    CLog.debug("displayRect : " + FaceDetectionActivity.this.displayRect.toString());
                    FaceDetectionActivity.this.frameProcessor.setDisplayRect(FaceDetectionActivity.this.displayRect);
                    // Mirror horizontally for the front camera, then rotate to the display orientation
                    Matrix matrix = new Matrix();
                    // postScale followed by postRotate means points are mirrored first and rotated
                    // second. With an orientation of 90, the point (10, 0) becomes (-10, 0) and
                    // then (0, -10).
                    matrix.postScale(-1.0F, 1.0F);
                    matrix.postRotate((float) view.getCameraDisplayOrientation());
                    FaceDetectionActivity.this.frameProcessor.setMatrix(matrix);
                    FaceDetectionActivity.this.faceDetector.detect(data, FaceDetectionActivity.this.frameProcessor);
                }
            }

        }
    };
    public FaceDetectListener faceDetectListener = new FaceDetectListener() {
        public List<FaceItem> faceItems = new ArrayList<>();

        @Override
        public void onFaceDetected(Bitmap bitmap, Rect previewRect, int faceCount, FaceDetector.Face[] faces) {
            String text = "face count : " + faceCount;
            // The same list is cleared and refilled on every detection and passed to showFaces
            // each time.
            this.faceItems.clear();
            if (faceCount > 0) {
                FaceDetector.Face[] faceArray = faces;
                int len = faces.length;

                // faceCount only gates the loop. Every slot of faces is visited and null slots are
                // skipped, so an array longer than faceCount is handled.
                for (int i = 0; i < len; ++i) {
                    FaceDetector.Face face = faceArray[i];
                    if (face != null) {
                        FaceItem item = new FaceItem();
                        // Each face rectangle is converted from bitmap dimensions to preview
                        // dimensions before the overlay sees it.
                        item.setRect(FaceUtils.mapFaceRect(face, bitmap.getWidth(), bitmap.getHeight(), previewRect.width(), previewRect.height()));
                        item.setDetected(true);
                        this.faceItems.add(item);
                    }
                }
            }

            // The overlay is updated even when no face was found, with an empty list and the
            // current frame bitmap.
            FaceImage image = new FaceImage();
            image.setBitmap(bitmap);
            FaceDetectionActivity.this.faceOverlay.showFaces(faceCount, this.faceItems, image);
        }
    };
    /**
     * Holds this activity and is registered with the overlay in onCreate.
     */
    public FaceCollectorCallback faceCallback = new FaceDetectionActivity$FaceCallback(this);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FaceDetectionActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FaceDetectionActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FaceDetectionActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FaceDetectionActivity.class.getName());
        super.onStop();
    }

    /**
     * Static forwarding helpers that take the activity as an argument. FaceCallback uses
     * getTipsView and getCameraView, and each setter returns the value it assigned.
     */
    public static void openAppSettingsFor(FaceDetectionActivity activity, int requestCode) {
        activity.openAppSettings(requestCode);
    }

    public static void cancelFor(FaceDetectionActivity activity) {
        activity.cancelCollect();
    }

    public static Camera.Parameters setCameraParams(FaceDetectionActivity activity, Camera.Parameters params) {
        return activity.cameraParams = params;
    }

    public static Rect setDisplayRect(FaceDetectionActivity activity, Rect rect) {
        return activity.displayRect = rect;
    }

    public static Rect setPreviewRect(FaceDetectionActivity activity, Rect rect) {
        return activity.previewRect = rect;
    }

    public static OverlayView getFaceOverlay(FaceDetectionActivity activity) {
        return activity.faceOverlay;
    }

    public static FaceDetectEngine getDetector(FaceDetectionActivity activity) {
        return activity.faceDetector;
    }

    public static CameraView getCameraView(FaceDetectionActivity activity) {
        return activity.cameraView;
    }

    public static Camera.Parameters getCameraParams(FaceDetectionActivity activity) {
        return activity.cameraParams;
    }

    public static FrameProcessor getFrameProcessor(FaceDetectionActivity activity) {
        return activity.frameProcessor;
    }

    public static Rect getPreviewRect(FaceDetectionActivity activity) {
        return activity.previewRect;
    }

    public static Rect getDisplayRect(FaceDetectionActivity activity) {
        return activity.displayRect;
    }

    public static TextView getTipsView(FaceDetectionActivity activity) {
        return activity.tipsView;
    }

    public static void returnCollectResultFor(FaceDetectionActivity activity, String filePath, RectF rect) {
        activity.returnCollectResult(filePath, rect);
    }



    /**
     * Marks success with result code 1, together with the saved path and the face rect, posts the
     * result, then finishes. It is reached from outside through returnCollectResultFor.
     */
    private void returnCollectResult(String filePath, RectF rect) {
        CollectResult collectResult = new CollectResult();
        collectResult.setResult(1);
        collectResult.setImagePath(filePath);
        collectResult.setRect(rect);
        FaceCollector.getInstance().postResult(collectResult);
        this.finish();
    }

}
