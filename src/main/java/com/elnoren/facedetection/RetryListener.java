/*
 * Retry button for the timeout dialog: it resets the tips text and the face overlay, then restarts
 * the camera that onTimeout stopped, so collection runs again with the same callback.
 */
package com.elnoren.facedetection;

import android.content.DialogInterface;

import com.elnoren.facedetection.google.FaceDetectionActivity;

public class RetryListener implements DialogInterface.OnClickListener {
    private final FaceDetectionCallback faceDetectionCallback;

    public RetryListener(FaceDetectionCallback faceDetectionCallback) {
        this.faceDetectionCallback = faceDetectionCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FaceDetectionActivity.getTipsView(faceDetectionCallback.activity).setText(R.string.face_no_face_detected);
        FaceDetectionActivity.getFaceOverlay(faceDetectionCallback.activity).reset();
        FaceDetectionActivity.getCameraView(faceDetectionCallback.activity).start();
    }
}
