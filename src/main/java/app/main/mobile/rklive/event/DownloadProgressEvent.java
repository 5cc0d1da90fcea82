/*
 * Carries a download task's progress: bytes received so far and the total length, both fixed at
 * construction and read through getters.
 */
package app.main.mobile.rklive.event;

import com.liulishuo.okdownload.DownloadTask;

/** Progress of a chapter's download task. */
public class DownloadProgressEvent {
    private final DownloadTask task;
    /**
     * The number of bytes downloaded so far.
     */
    private final long currentOffset;
    /**
     * The total size in bytes that currentOffset is measured against.
     */
    private final long totalLength;

    public DownloadProgressEvent(DownloadTask task, long currentOffset, long totalLength) {
        this.task = task;
        this.currentOffset = currentOffset;
        this.totalLength = totalLength;
    }

    public DownloadTask getTask() {
        return task;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public long getTotalLength() {
        return totalLength;
    }
}
