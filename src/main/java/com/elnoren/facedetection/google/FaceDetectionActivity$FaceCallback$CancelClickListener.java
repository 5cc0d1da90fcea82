/*
 * A dialog click listener that holds the FaceCallback it belongs to, so the click can reach that
 * callback's activity.
 */
package com.elnoren.facedetection.google;

import android.content.DialogInterface;

/**
 * Cancel on the timeout dialog: the collection ends with nothing collected.
 */
public class FaceDetectionActivity$FaceCallback$CancelClickListener implements DialogInterface.OnClickListener {
    public final FaceDetectionActivity$FaceCallback callback;

    public FaceDetectionActivity$FaceCallback$CancelClickListener(FaceDetectionActivity$FaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button fired is not checked; any click routed here cancels.
        FaceDetectionActivity.cancelFor(callback.activity);
    }
}
