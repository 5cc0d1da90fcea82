/*
 * Receives face-collector events for FaceDetectionActivity. Tips go to the tips view. A timeout
 * stops the camera and asks the user to retry or cancel. A collected face stops the camera and
 * hands saving to a background SaveImageRunnable.
 */
package com.elnoren.facedetection;

import com.elnoren.core.widget.CustomDialog;
import com.elnoren.facedetection.google.FaceDetectionActivity;
import app.core.face.detect.FaceCollectorCallback;
import app.core.face.detect.FaceImage;

import android.graphics.RectF;

import java.io.File;

public class FaceDetectionCallback implements FaceCollectorCallback {
    /**
     * Package-visible so RetryListener, CancelListener, SaveImageRunnable and SaveResultRunnable
     * all reach the same activity through this callback.
     */
    final FaceDetectionActivity activity;

    public FaceDetectionCallback(FaceDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTips(String message) {
        FaceDetectionActivity.getTipsView(activity).setText(message);
    }

    @Override
    public void onTimeout() {
        FaceDetectionActivity.getCameraView(activity).stop();
        CustomDialog builder = new CustomDialog(activity);
        builder.setMessage(R.string.face_collect_timeout).setPositiveButton(R.string.face_retry, new RetryListener(this))
                .setNegativeButton(android.R.string.cancel, new CancelListener(this)).setCancelable(false);
        builder.show();
    }

    @Override
    public void onCollected(FaceImage faceResult, RectF rectF) {
        // Stops the camera so only one face is saved per run, then writes the JPEG off the main
        // thread, named by the current time in milliseconds.
        FaceDetectionActivity.getCameraView(activity).stop();
        File dir = new File(activity.getExternalCacheDir(),"face_detect");
        File imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
        new Thread(new SaveImageRunnable(this, dir, faceResult, imageFile, rectF)).start();
    }
}
