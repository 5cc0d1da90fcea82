package com.elnoren.mobile.clouddisk.bean;

/**
 * The cloud disk's answer about a media file: its status, name, and where it plays and downloads.
 */
public class CloudMediaResponse {
    private String status;
    private String filename;
    private String http;
    private String download;
    /**
     * The duration is kept as text, as received.
     */
    private String duration;
    /**
     * This class does not extend CloudBaseResponse, so result is its own field and there is no
     * msg.
     */
    private boolean result;
    private com.elnoren.mobile.clouddisk.CloudVideoObject data;

    public String getStatus() {
        return status;
    }

    public String getFilename() {
        return filename;
    }

    public String getHttp() {
        return http;
    }

    public String getDownload() {
        return download;
    }

    public String getDuration() {
        return duration;
    }

    public boolean getResult() {
        return result;
    }

    /** The media's play addresses. */
    public com.elnoren.mobile.clouddisk.CloudVideoObject getData() {
        return data;
    }
}
