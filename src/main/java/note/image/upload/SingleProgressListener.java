/*
 * Turns each byte count from a single-image upload into a whole percentage of the task's
 * totalSize; for example, 300 of 1200 bytes gives 25.
 */
package note.image.upload;

import app.mobile.transfer.http.listener.ProgressListener;

/**
 * Progress listener for single-image uploads.
 */
public class SingleProgressListener implements ProgressListener {
    private final SingleUploadTask task;

    public SingleProgressListener(SingleUploadTask task) {
        this.task = task;
    }

    @Override
    public void transferred(long num) {
        task.publishProgress((int) ((float) num / (float) task.totalSize * 100));
    }
}
