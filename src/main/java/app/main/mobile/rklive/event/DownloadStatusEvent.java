/*
 * Carries the download task whose status changed; the receiver reads the new state from the task
 * itself.
 */
package app.main.mobile.rklive.event;

import com.liulishuo.okdownload.DownloadTask;

/** A chapter's download task changed status. */
public class DownloadStatusEvent {
    private final DownloadTask task;

    public DownloadStatusEvent(DownloadTask task) {
        this.task = task;
    }

    public DownloadTask getTask() {
        return task;
    }
}
