/*
 * Collects what a student's screen push needs before handing off to PushParamsManager. On every
 * resume it requests the camera and microphone permissions; once both are granted, it launches the
 * system screen-capture consent through MediaProjectionManager. A granted consent is stored in
 * resultCode and resultData and passed with the Intent's PushParams to startPush, but only if
 * overlay drawing is allowed; otherwise the user is sent to the overlay settings. Every consent
 * outcome finishes the activity, and captureRequested stops a resumed instance from asking twice.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.Manifest;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import app.core.common.base.immersive.ImmersiveHelper;
import app.core.common.overlay.OverlayUtils;
import app.core.feature.live.PushParamsManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import lib.common.util.ToastUtils2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class StudentShowActivity extends BaseActivity {

    public static final int OVERLAY_REQUEST_CODE = 0x00004057;
    /**
     * Request code for the consent screen, matched in onActivityResult.
     */
    public static final int SCREEN_CAPTURE_REQUEST_CODE = 0x000003EA;
    public static final int CAPTURE_STARTED = 0x00000001;
    public static final String PUSH_PARAMS_EXTRA = "push_params";

    /**
     * Read once in onCreate and passed unchanged to startPush; it is null if the Intent carries no
     * such extra.
     */
    public PushParams pushParams;

    /**
     * 0 until onActivityResult stores an outcome, and set back to 0 in onDestroy;
     * requestScreenCapture asks only while it is 0 and resultData is null.
     */
    public int resultCode;
    public Intent resultData;
    /**
     * Set just before the consent screen is launched and never reset, so one instance asks at most
     * once, even though onResume runs again when that screen closes.
     */
    private boolean captureRequested;
    public NBSTraceUnit traceUnit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(StudentShowActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_live);
        ImmersiveHelper.with(this).setImmersive(false);
        readPushParams();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void readPushParams() {
        pushParams = (PushParams) getIntent().getParcelableExtra(PUSH_PARAMS_EXTRA);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resultData = null;
        resultCode = 0;
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(StudentShowActivity.class.getName());
        super.onResume();
        requestPermissions();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void requestScreenCapture() {
        // Below Lollipop, or when no projection service exists, nothing is launched and the
        // activity stays open.
        if ((resultCode == 0) && (resultData == null) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getApplicationContext().getSystemService(MEDIA_PROJECTION_SERVICE);
            if (mediaProjectionManager != null) {
                Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                captureRequested = true;
                startActivityForResult(captureIntent, SCREEN_CAPTURE_REQUEST_CODE);
            }
        }
    }

    private void requestPermissions() {
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        // Holds the answers in emission order; requestEach emits one Permission per requested
        // name, so a size of 2 means both have been answered.
        final List<Boolean> permissionGrants = new ArrayList<>(2);
        new RxPermissions(this)
                .requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        permissionGrants.add(permission.granted);
                        if (permissionGrants.size() == 2) {
                            // The toast in the else branch depends on the permission that
                            // completed the pair, not on which one was refused. For example, with
                            // [false, true] and RECORD_AUDIO emitted last, the microphone toast is
                            // shown.
                            if ((permissionGrants.get(0) && permissionGrants.get(1))) {
                                // The check is repeated because onResume calls this again when the
                                // consent screen closes, and by then the consent may already be
                                // stored or requested.
                                if ((resultCode == 0) && (resultData == null) && !captureRequested) {
                                    requestScreenCapture();
                                }
                            } else {
                                if (Manifest.permission.RECORD_AUDIO.equals(permission.name)) {
                                    ToastUtils2.show(StudentShowActivity.this, R.string.public_permission_record_audio);
                                }
                                if (Manifest.permission.CAMERA.equals(permission.name)) {
                                    ToastUtils2.show(StudentShowActivity.this, R.string.public_permission_camera);
                                }
                            }
                            // Cleared so the next pair of emissions starts from an empty list.
                            permissionGrants.clear();
                        }
                    }
                });
    }

    private void startLiveOrOverlayCheck() {
        // Both branches finish the activity, so when overlay permission is missing the consent
        // gathered here is dropped with it.
        if (OverlayUtils.canDrawOverlays(this)) {
            PushParamsManager.getInstance(this).startPush(this, resultData, resultCode, pushParams);
            finish();
        } else {
            ToastUtils2.show(this, R.string.public_permission_tip_allow_system_alert_window);
            String action = Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
            OverlayUtils.openSettings(this, action);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCREEN_CAPTURE_REQUEST_CODE) {
            // Only RESULT_OK keeps the consent Intent; a refusal clears it and closes the screen.
            if (resultCode == RESULT_OK) {
                this.resultCode = resultCode;
                resultData = data;
                startLiveOrOverlayCheck();
            } else {
                this.resultCode = -1;
                resultData = null;
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, StudentShowActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(StudentShowActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(StudentShowActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(StudentShowActivity.class.getName());
        super.onStop();
    }
}
