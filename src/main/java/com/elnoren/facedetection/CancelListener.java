/*
 * Dialog button listener that cancels face collection by calling FaceDetectionActivity.cancelFor
 * with the activity held by the given FaceDetectionCallback, whichever button fired.
 */
package com.elnoren.facedetection;

import android.content.DialogInterface;

import com.elnoren.facedetection.google.FaceDetectionActivity;

public class CancelListener implements DialogInterface.OnClickListener {
    private final FaceDetectionCallback faceDetectionCallback;

    public CancelListener(FaceDetectionCallback faceDetectionCallback) {
        this.faceDetectionCallback = faceDetectionCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FaceDetectionActivity.cancelFor(faceDetectionCallback.activity);
    }
}
