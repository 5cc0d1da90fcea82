/*
 * Runs a camera screen that collects one face image with a liveness check, uploads it, and reports
 * the outcome. It builds a FaceDetector from a fixed config and makes sure camera permission is
 * granted. Once the camera reports it is open, it starts a FaceDetectController, which reports
 * tips, step changes, detected faces and the collected image path back through detectListener. The
 * overlay view times each action step; when it times out, the controller is flagged and a dialog
 * offers retry or cancel. After collection the camera stops and collecting blocks back navigation
 * and restarts until the upload finishes. Both finishing paths post a CollectResult to
 * FaceCollector before calling finish().
 */
package com.elnoren.facedetection.opencv.activity;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.facedetection.CollectResult;
import com.elnoren.facedetection.FaceCollector;
import com.elnoren.facedetection.R;
import com.elnoren.facedetection.UploadResult;
import com.elnoren.facedetection.opencv.view.FaceDetectStepLayout;
import com.elnoren.facedetection.opencv.view.FaceOverlayView;
import com.elnoren.facedetection.widget.CameraView;
import com.elnoren.library.log.CLog;
import com.elnoren.library.widget.CToolbar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.face.FaceUploader;
import app.core.face.UploadCallback;
import app.core.face.detect.FaceDetectConfig;
import app.core.face.detect.FaceDetectController;
import app.core.face.detect.FaceDetectResult;
import app.core.face.detect.FaceDetector;
import app.core.face.detect.callback.DetectCallback;
import app.core.face.detect.callback.TimingCallback;
import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.CustomDialog;
import app.core.common.base.immersive.ImmersiveHelper;
import lib.common.util.ToastUtils2;

import java.io.File;
import java.util.Objects;

import org.opencv.android.OpenCVLoader;

/**
 * 人脸检测界面
 */
@NBSInstrumented
public class FaceDetectorActivity2 extends BaseActivity {

    /**
     * Log tag used by the detection-start observer.
     */
    public static final String TAG = FaceDetectorActivity2.class.getSimpleName();
    /**
     * Request code that onRequestPermissionsResult checks, so it only handles this screen's own
     * camera request.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 0xCA01;
    /**
     * Request code for the system app-settings screen; onActivityResult matches it to re-check
     * permission when the user comes back.
     */
    public static final int REQUEST_SETTINGS = 0xCA02;

    public CToolbar toolbar;
    public View contentView;
    public CameraView cameraView;
    public FaceOverlayView faceOverlayView;
    public AppCompatTextView tipText;
    public AppCompatTextView actionTipText;
    public FaceDetectStepLayout stepLayout;
    public View loadingView;

    public FaceDetector detector;
    public FaceDetectController detectController;
    /**
     * True from startDetecting until pauseDetecting or a timeout retry; both camera callbacks can
     * call startDetecting, and this flag keeps the controller from being started twice.
     */
    public boolean detectStarted;

    /**
     * Set once an image is collected and never cleared here, so after collection back presses are
     * ignored and camera callbacks do not restart detection.
     */
    public boolean collecting;
    /**
     * Without this flag, onResume would request permission again each time the system permission
     * dialog pauses and resumes the activity. It is cleared once permission is granted, so the app
     * asks again if permission is later revoked.
     */
    public boolean permissionRequested;

    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing instrumentation wraps the whole creation sequence, so it starts before
        // super.onCreate and ends after setup.
        NBSTraceEngine.startTracing(FaceDetectorActivity2.class.getName());
        super.onCreate(savedInstanceState);
        ImmersiveHelper.with(this).setEnabled(false);
        setContentView(R.layout.face_activity_face_detector2);
        // Must run before initViews, which reads detector.getConfig() for the overlay debug flag
        // and the step count.
        initDetector();
        initViews();
        // Runs last because it registers listeners on views that initViews looks up.
        initListener();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(FaceDetectorActivity2.class.getName());
        super.onStart();

        // The detector is initialised only if the OpenCV native library loads. This runs on every
        // start, not just the first.
        if (OpenCVLoader.initDebug()) {
            detector.init();
        }

        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(FaceDetectorActivity2.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(FaceDetectorActivity2.class.getName());
        super.onResume();
        // The camera is started or permission requested on every resume, which pairs with
        // cameraView.stop() in onPause.
        checkCameraPermission();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onPause() {
        // The camera is stopped on pause; onResume restarts it through checkCameraPermission.
        if (cameraView != null) {
            cameraView.stop();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(FaceDetectorActivity2.class.getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // detectController is created lazily on the first camera start, so it can still be null if
        // the camera never opened.
        if (detector != null) {
            detector.release();
        }
        if (detectController != null) {
            detectController.release();
        }
    }

    @Override
    public void onBackPressed() {
        // While an upload is running, back presses do nothing, so the upload result alone decides
        // how the screen closes; otherwise an empty result is posted.
        if (!collecting) {
            finishWithoutResult();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, FaceDetectorActivity2.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    private void initDetector() {
        // With actionCount 1, stepLayout gets a maximum of one step, and onStepChanged treats any
        // step of 1 or more as finished.
        FaceDetectConfig config = new FaceDetectConfig()
                .setFrontCamera(false)
                .setActionCount(1)
                .setLivenessCheck(true)
                .setHeadYawAngle(0.2f)
                .setHeadPitchAngle(0.2f)
                .setHeadTurnTime(5)
                .setMouthAspectRatio(0.2f)
                .setMouthOpenRange(0.2f)
                .setMouthActionTime(5)
                .setEyeAspectRatio(0.35f)
                .setEyeBlinkRange(0.35f)
                .setEyeActionTime(3)
                .setShakeThreshold(0.2f)
                .setNodThreshold(0.2f)
                .setShakeNodTime(3);
        detector = new FaceDetector(this, config);
    }

    private void initViews() {
        toolbar = (CToolbar) findViewById(R.id.toolbar);
        contentView = findViewById(R.id.content_view);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        cameraView.setFacing(1);
        cameraView.setEnablePreviewFrame(false);
        faceOverlayView = (FaceOverlayView) findViewById(R.id.face_view);
        // The overlay shows debug drawing only when the detector config enables it.
        faceOverlayView.setDebug(detector.getConfig().isDebug());
        tipText = (AppCompatTextView) findViewById(R.id.tv_tips);
        actionTipText = (AppCompatTextView) findViewById(R.id.tv_action_tip);
        stepLayout = (FaceDetectStepLayout) findViewById(R.id.view_step_layout);
        // The step indicator has one slot per configured liveness action.
        stepLayout.setMaxStep(detector.getConfig().getActionCount());
        loadingView = findViewById(R.id.view_loading);
    }

    private void initListener() {
        toolbar.setOnActionClickListener(toolbarListener);
        cameraView.addCallback(cameraListener);
        faceOverlayView.setFaceDetectTimingCallback(timingListener);
    }

    private void checkCameraPermission() {
        // Once granted, the flag is cleared and the camera is started; detection then starts from
        // the camera callbacks.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            permissionRequested = false;
            cameraView.start();
        } else if (!permissionRequested) {
            permissionRequested = true;
            requestCameraPermission();
        }
    }

    private void requestCameraPermission() {
        // When the platform says a rationale should be shown, an indefinite Snackbar explains why,
        // and its OK button sends the actual request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Snackbar.make(contentView, R.string.face_request_permission_rationale_camera,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v,this);
                            ActivityCompat.requestPermissions(FaceDetectorActivity2.this,
                                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and results that don't report exactly one permission, such
        // as an empty result when the request was interrupted.
        if (requestCode != REQUEST_CAMERA_PERMISSION || grantResults.length != 1 ||
                !Objects.equals(permissions[0], Manifest.permission.CAMERA)) {
            return;
        }
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // If the rationale flag is still set, the user can be asked again. Otherwise the
            // permission is treated as blocked and the user is offered the settings screen.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                requestCameraPermission();
            } else {
                Snackbar.make(contentView, R.string.face_request_permission_setting_camera,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.face_settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v,this);
                                openAppSettings(REQUEST_SETTINGS);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from settings with the permission still denied, the user is asked again. If the
        // request is auto-denied, onRequestPermissionsResult shows the settings Snackbar again. If
        // permission was granted, onResume starts the camera.
        if (requestCode == REQUEST_SETTINGS &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
        }
    }

    /**
     * 打开系统权限设置界面进行设置
     */
    private void openAppSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name opens this app's details page rather than a
        // general list.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, requestCode);
    }

    private void startDetecting(final CameraView view) {
        if (!detectStarted) {
            detectStarted = true;
            // The controller is built once and reused after pauses and retries, so its limit rect
            // and callback are set only here.
            if (detectController == null) {
                detectController = new FaceDetectController(view, detector);
                detectController.setLimitRect(faceOverlayView.getLimitRect());
                detectController.setDetectCallback(detectListener);
            }
            // start() returns an observable Boolean; this observer only logs and is registered
            // with no lifecycle owner.
            detectController.start().observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean aBoolean) {
                    CLog.d(TAG, "start detect");
                }
            });
        }
    }

    /**
     * Stops the overlay timer so a pending action timeout does not fire while paused. Clearing
     * detectStarted lets the next camera-open callback start detection again.
     */
    private void pauseDetecting() {
        if (faceOverlayView != null) {
            faceOverlayView.stopTiming();
        }
        if (detectController != null) {
            detectController.pause();
        }
        detectStarted = false;
    }

    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View view) {
            // Routing the toolbar action through onBackPressed makes it obey the same collecting
            // guard.
            onBackPressed();
        }
    };

    public CameraView.CameraCallback cameraListener = new CameraView.CameraCallback() {
        @Override
        public void onCameraError(Exception e) {
            // The camera error dialog can't be cancelled; its button closes the screen through
            // onBackPressed, posting an empty result unless a collection is in progress.
            CustomDialog dialog = new CustomDialog(FaceDetectorActivity2.this);
            dialog.setMessage(R.string.face_open_camera_error)
                    .setPositiveButton(R.string.face_closed, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    }).setCancelable(false);
            dialog.show();
        }

        @Override
        public void onCameraClosed(CameraView view) {
            pauseDetecting();
        }

        @Override
        public void onCameraOpened(CameraView view) {
            // Detection starts only when the camera is open, no image has been collected, and no
            // action timer is running; detectStarted keeps the duplicate call from
            // onPreviewStarted harmless.
            if (view.isCameraOpened() && !collecting &&
                    (faceOverlayView == null || !faceOverlayView.isTiming())) {
                startDetecting(view);
            }
        }

        @Override
        public void onPreviewStarted(CameraView view) {
            if (view.isCameraOpened() && !collecting &&
                    (faceOverlayView == null || !faceOverlayView.isTiming())) {
                startDetecting(view);
            }
        }
    };

    public DetectCallback detectListener = new DetectCallback() {
        @Override
        public void onTip(String tip) {
            tipText.setText(tip);
        }

        @Override
        public void onCollected(String path) {
            // The camera is stopped before collecting is set, so no further frames reach detection
            // while the image uploads.
            cameraView.stop();
            collecting = true;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            uploadFace(path);
        }

        @Override
        public void onStepChanged(int step) {
            String desc;
            // Example with actionCount 1: step 0 takes the else branch, showing the current
            // action's description and starting the timer; step 1 stops the timer and shows the
            // completion text.
            if (step >= detector.getConfig().getActionCount()) {
                if (faceOverlayView != null) {
                    faceOverlayView.stopTiming();
                }
                desc = "\u91c7\u96c6\u5b8c\u6210";
            } else {
                // Clears any earlier timeout flag before the timer starts for the new action.
                detectController.setTimedOut(false);
                desc = detectController.getCurrentAction().getDesc();
                if (faceOverlayView != null) {
                    faceOverlayView.startTiming();
                }
            }
            actionTipText.setText(desc);
            stepLayout.setStep(step);
        }

        @Override
        public void onFaceDetected(FaceDetectResult faceDetectResult) {
            faceOverlayView.setDetectResult(faceDetectResult);
        }
    };

    /**
     * The uploader comes from the FaceCollector singleton; if none is set, the image is not sent
     * and the screen closes with an empty result.
     */
    private void uploadFace(String path) {
        FaceUploader uploader = FaceCollector.getInstance().getUploader();
        if (uploader != null) {
            uploader.upload(new File(path), new UploadCallback() {
                @Override
                public void onResult(UploadResult result) {
                    // Only a non-null result with status 1 counts as success; anything else shows
                    // the failure toast and posts an empty result.
                    if (result != null && result.getStatus() == 1) {
                        ToastUtils2.show(FaceDetectorActivity2.this,
                                getString(R.string.face_collect_success));
                        finishWithResult(result);
                    } else {
                        ToastUtils2.show(FaceDetectorActivity2.this,
                                getString(R.string.face_upload_face_fail));
                        finishWithoutResult();
                    }
                }
            });
        } else {
            finishWithoutResult();
        }
    }

    private void finishWithResult(UploadResult uploadResult) {
        // Result 1 marks a successful collection and carries the upload result;
        // finishWithoutResult posts a default CollectResult instead.
        CollectResult result = new CollectResult();
        result.setResult(1);
        result.setUploadResult(uploadResult);
        FaceCollector.getInstance().postResult(result);
        finish();
    }

    private void finishWithoutResult() {
        FaceCollector.getInstance().postResult(new CollectResult());
        finish();
    }

    private void showTimeoutDialog() {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage(R.string.face_collect_timeout)
                .setPositiveButton(R.string.face_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry resets the tip, clears detectStarted so the guard in
                        // startDetecting passes, and restarts the existing controller on the
                        // current camera view.
                        tipText.setText(R.string.face_no_face_detected);
                        detectStarted = false;
                        startDetecting(cameraView);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishWithoutResult();
            }
        }).setCancelable(false);
        dialog.show();
    }

    public TimingCallback timingListener = new TimingCallback() {
        @Override
        public void onTimeout() {
            // The timeout is first recorded on the controller, then its timed-out value is
            // observed under the activity's lifecycle. When it reads true, the observer removes
            // itself before showing the dialog, so each timeout produces one dialog and one
            // observer.
            detectController.setTimedOut(true);
            detectController.getTimedOut().observe(
                    FaceDetectorActivity2.this, new Observer<Boolean>() {

                        @Override
                        public void onChanged(@Nullable Boolean aBoolean) {
                            if (Boolean.TRUE.equals(aBoolean)) {
                                detectController.getTimedOut().removeObserver(this);
                                showTimeoutDialog();
                            }
                        }
                    });
        }
    };
}
