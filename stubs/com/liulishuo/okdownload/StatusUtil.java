// Stand-in for okdownload's StatusUtil (download engine, not rebuilt): a task's status as the
// stand-in DownloadTask records it.
package com.liulishuo.okdownload;

public class StatusUtil {

    public enum Status {
        PENDING, RUNNING, COMPLETED, IDLE, UNKNOWN
    }

    public static Status getStatus(DownloadTask task) {
        return task.status;
    }
}
