package com.elnoren.mobile.clouddisk;

/** A stored cloud object: its id, download address, picture address and preview page. */
public class CloudObject {
    private String objectid;
    private String download;
    /**
     * http is the picture address, kept apart from the download address.
     */
    private String http;
    private String preview;

    public String getObjectid() {
        return objectid;
    }

    public String getDownload() {
        return download;
    }

    public String getHttp() {
        return http;
    }

    public String getPreview() {
        return preview;
    }
}
