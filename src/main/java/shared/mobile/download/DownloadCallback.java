/*
 * A download reports its events to this listener, keyed by tag, so one callback object can follow
 * several downloads. Only canResumeDownload returns a decision; the other methods just report.
 */
package shared.mobile.download;

import android.content.Context;

/** What a download tells its screen; tag names the download. */
public interface DownloadCallback {
    void onDownloadReset(String tag);

    void onDownloadReady();

    void onDownloadFinish(String tag);

    void onNetworkChanged(String tag);

    /**
     * Gets the bytes written so far and the total, so the implementer can decide whether resuming
     * is allowed.
     */
    boolean canResumeDownload(String tag, Context context, long written, long totalSize);

    void onDownloadProgress(String tag, long total, long written, long speed);

    void onDownloadError(String tag, Throwable ex);

    void onDownloadCancel(String tag);
}
