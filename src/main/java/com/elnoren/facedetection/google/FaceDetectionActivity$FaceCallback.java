/*
 * Receives the face collector's events for FaceDetectionActivity. Tips update the tips view, and a
 * timeout stops the camera and shows a non-cancelable dialog with a retry and a negative button. A
 * collected face stops the camera and is saved on a new thread through SaveFrameTask.
 */
package com.elnoren.facedetection.google;

import android.graphics.RectF;

import com.elnoren.facedetection.R;

import app.core.face.detect.FaceCollectorCallback;
import app.core.face.detect.FaceImage;
import com.elnoren.core.widget.CustomDialog;

import java.io.File;

public class FaceDetectionActivity$FaceCallback implements FaceCollectorCallback {
    public final FaceDetectionActivity activity;

    public FaceDetectionActivity$FaceCallback(FaceDetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTips(String text) {
        FaceDetectionActivity.getTipsView(this.activity).setText(text);
    }

    @Override
    public void onTimeout() {
        FaceDetectionActivity.getCameraView(this.activity).stop();
        CustomDialog dialog = new CustomDialog(this.activity);
        // Both button listeners are built with this callback, which is how they reach the
        // activity.
        dialog.setMessage(R.string.face_collect_timeout).setPositiveButton(R.string.face_retry, new FaceDetectionActivity$FaceCallback$RetryClickListener(this)).setNegativeButton(17039360, new FaceDetectionActivity$FaceCallback$CancelClickListener(this)).setCancelable(false);
        dialog.show();
    }

    @Override
    public void onCollected(FaceImage image, RectF rect) {
        FaceDetectionActivity.getCameraView(this.activity).stop();
        // getExternalCacheDir() can return null; the directory then resolves as face_detect
        // relative to the process working directory.
        File faceDir = new File(this.activity.getExternalCacheDir(), "face_detect");
        File imageFile = new File(faceDir, System.currentTimeMillis() + ".jpg");
        Thread thread = new Thread(new FaceDetectionActivity$FaceCallback$SaveFrameTask(this, faceDir, image, imageFile, rect));
        thread.start();
    }
}
