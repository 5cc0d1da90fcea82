package com.elnoren.video.database;

/** A downloaded video of a series: where its file is. */
public class SSVideoLocalVideoBean {
    public String strSeriesId;
    /**
     * The path of the downloaded file on the device.
     */
    public String localPath;

    public String getLocalPath() {
        return localPath;
    }
}
