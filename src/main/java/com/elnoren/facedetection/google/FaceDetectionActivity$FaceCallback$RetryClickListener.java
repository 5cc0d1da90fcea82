package com.elnoren.facedetection.google;

import android.content.DialogInterface;

import com.elnoren.facedetection.R;

/**
 * Retry on the timeout dialog: clears the tip and the overlay, then opens the camera again, which
 * restarts the overlay's time.
 */
public class FaceDetectionActivity$FaceCallback$RetryClickListener implements DialogInterface.OnClickListener {
    public final FaceDetectionActivity$FaceCallback callback;

    public FaceDetectionActivity$FaceCallback$RetryClickListener(FaceDetectionActivity$FaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The tip is reset first, then the overlay's face state.
        FaceDetectionActivity.getTipsView(callback.activity).setText(R.string.face_no_face_detected);
        FaceDetectionActivity.getFaceOverlay(callback.activity).reset();
        // start does nothing while a camera is still open, so this opens one only after the camera
        // was stopped.
        FaceDetectionActivity.getCameraView(callback.activity).start();
    }
}
