package com.elnoren.mobile.clouddisk;

/** Where a cloud media file plays: its high, standard and medium quality addresses. */
public class CloudVideoObject {
    /**
     * Nothing here sets these fields, so callers can only read them.
     */
    private String hd;
    private String sd;
    private String md;

    public String getHd() {
        return hd;
    }

    public String getSd() {
        return sd;
    }

    public String getMd() {
        return md;
    }
}
