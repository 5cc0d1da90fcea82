package com.elnoren.facedetection.google;

/**
 * On the main thread after the frame was saved: the saved file and the face's place in it are the
 * collection's result; a failed save ends the collection with nothing collected.
 */
public class FaceDetectionActivity$FaceCallback$SaveFrameTask$ResultTask implements Runnable {
    public final FaceDetectionActivity$FaceCallback$SaveFrameTask task;
    public final boolean success;

    public FaceDetectionActivity$FaceCallback$SaveFrameTask$ResultTask(FaceDetectionActivity$FaceCallback$SaveFrameTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            // Returns the absolute path of the saved frame and the face rect, on the main thread.
            FaceDetectionActivity.returnCollectResultFor(task.callback.activity, task.imageFile.getAbsolutePath(), task.rect);
        } else {
            // A failed save ends like a cancel.
            FaceDetectionActivity.cancelFor(task.callback.activity);
        }
    }
}
