/*
 * Delivers a save outcome to FaceDetectionActivity: on success it returns the saved file's
 * absolute path and the face rectangle, otherwise it cancels collection; it runs when
 * SaveImageRunnable posts it.
 */
package com.elnoren.facedetection;

import com.elnoren.facedetection.google.FaceDetectionActivity;

public class SaveResultRunnable implements Runnable {
    final SaveImageRunnable saveImageRunnable;
    final boolean success;

    public SaveResultRunnable(SaveImageRunnable saveImageRunnable, boolean success) {
        this.saveImageRunnable = saveImageRunnable;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            FaceDetectionActivity.returnCollectResultFor(saveImageRunnable.callback.activity, saveImageRunnable.imageFile.getAbsolutePath(), saveImageRunnable.rectF);
        } else {
            FaceDetectionActivity.cancelFor(saveImageRunnable.callback.activity);
        }
    }
}
