/*
 * Saves a collected face in the background: it creates the directory if needed, writes the bitmap
 * as JPEG at quality 80 and recycles it. It then posts a SaveResultRunnable with the outcome to
 * the activity's handler.
 */
package com.elnoren.facedetection;

import app.common.util.BitmapUtils;
import app.core.face.detect.FaceImage;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.File;

public class SaveImageRunnable implements Runnable {
    final FaceDetectionCallback callback;
    final File dir;
    final FaceImage faceResult;
    final File imageFile;
    final RectF rectF;

    public SaveImageRunnable(FaceDetectionCallback faceDetectionCallback, File dir, FaceImage faceResult, File imageFile, RectF rectF) {
        callback = faceDetectionCallback;
        this.dir = dir;
        this.faceResult = faceResult;
        this.imageFile = imageFile;
        this.rectF = rectF;
    }

    @Override
    public void run() {
        // Stays false if saving throws, so the posted result then cancels collection.
        boolean ok = false;
        try {
         if (!dir.exists()) {
         dir.mkdirs();
         }
            ok = BitmapUtils.saveBitmap(faceResult.getBitmap(), imageFile, Bitmap.CompressFormat.JPEG, 80);
            // Recycled only after saveBitmap returns; the bitmap must not be used afterward.
            faceResult.getBitmap().recycle();
        }catch (Throwable throwable) {
            try {
                throwable.printStackTrace();
            }catch (Throwable printError) {
                printError.printStackTrace();
                return;
            }
        }
        try {
            // Posting through the activity's handler delivers the outcome to SaveResultRunnable,
            // which then acts on the activity.
            callback.activity.getWeakHandler().post(new SaveResultRunnable(this, ok));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
