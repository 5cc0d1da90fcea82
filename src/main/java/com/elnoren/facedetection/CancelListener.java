package com.elnoren.facedetection;

import android.content.DialogInterface;

/**
 * Cancel on the timeout dialog ends detection as a failure.
 */
public class CancelListener implements DialogInterface.OnClickListener {
    private final FaceDetectionCallback faceDetectionCallback;

    public CancelListener(FaceDetectionCallback faceDetectionCallback) {
        this.faceDetectionCallback = faceDetectionCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FaceDetectionActivity.onDetectFailed(faceDetectionCallback.activity);
    }
}
