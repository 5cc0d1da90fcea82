/*
 * Runs off the main thread, started by FaceCallback.onCollected. It creates the cache directory if
 * missing, writes the collected bitmap as a JPEG at quality 80 to imageFile and recycles the
 * bitmap. It then posts a ResultTask, built from this task and the success flag, to the activity's
 * handler.
 */
package com.elnoren.facedetection.google;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.core.face.detect.FaceImage;
import app.common.util.BitmapUtils;

import java.io.File;

public class FaceDetectionActivity$FaceCallback$SaveFrameTask implements Runnable {
    public final FaceDetectionActivity$FaceCallback callback;
    public final File dir;
    public final FaceImage image;
    public final File imageFile;
    public final RectF rect;

    public FaceDetectionActivity$FaceCallback$SaveFrameTask(FaceDetectionActivity$FaceCallback callback, File dir, FaceImage image, File imageFile, RectF rect) {
        this.callback = callback;
        this.dir = dir;
        this.image = image;
        this.imageFile = imageFile;
        this.rect = rect;
    }

    @Override
    public void run() {
        // Stays false if any step of the save throws, so a result is still posted when saving
        // fails.
        boolean success = false;

        try {
            if (!this.dir.exists()) {
                this.dir.mkdirs();
            }

            success = BitmapUtils.saveBitmap(this.image.getBitmap(), this.imageFile, Bitmap.CompressFormat.JPEG, 80);
            this.image.getBitmap().recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Report the result back on the main thread
        try {
            // Kept in its own try so that a failure while saving never prevents the result from
            // being posted.
            this.callback.activity.getWeakHandler().post(new FaceDetectionActivity$FaceCallback$SaveFrameTask$ResultTask(this, success));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
