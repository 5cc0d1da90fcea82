package com.elnoren.mobile.downloadcenter.download;

/**
 * Where a download task is: waiting to run, downloading, finished (the file is whole on the
 * device) or failed.
 */
public enum DownloadState {
    /**
     * ordinal() and compareTo follow this order, so reordering the constants changes both.
     */
    WAITING, DOWNLOADING, FINISHED, FAILED
}
