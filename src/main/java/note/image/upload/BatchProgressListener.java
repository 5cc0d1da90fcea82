/*
 * Turns each byte count from a batch upload into a whole percentage of the task's totalSize and
 * publishes it through the task; for example, 512 of 2048 bytes gives 25.
 */
package note.image.upload;

import app.mobile.transfer.http.listener.ProgressListener;

public class BatchProgressListener implements ProgressListener {
    private final BatchUploadTask task;

    public BatchProgressListener(BatchUploadTask task) {
        this.task = task;
    }

    @Override
    public void transferred(long num) {
        task.publishProgress((int) ((float) num / (float) task.totalSize * 100));
    }
}
