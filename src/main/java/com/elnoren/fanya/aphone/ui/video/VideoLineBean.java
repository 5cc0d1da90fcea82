package com.elnoren.fanya.aphone.ui.video;

/** One line (server) of a course video in one clarity: resolution 1 standard, 2 HD, 3 UHD. */
public class VideoLineBean {
    public String lineName;
    public String px;
    public String lineUrl;
    /**
     * Nothing here limits the value to 1–3, so a reader must handle other values.
     */
    public int resolution;

    public String getLineName() {
        return lineName;
    }

    public String getPx() {
        return px;
    }

    public String getLineUrl() {
        return lineUrl;
    }

    public int getResolution() {
        return resolution;
    }
}
