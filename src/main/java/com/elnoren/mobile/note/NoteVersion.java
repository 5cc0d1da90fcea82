package com.elnoren.mobile.note;

/**
 * The server's version of one note; deleted 1 when it was deleted there.
 */
public class NoteVersion {
    public String noteCid;
    /**
     * The server's version number for noteCid, not the one kept on this device.
     */
    public int version;
    public int deleted;

    public String getNoteCid() {
        return noteCid;
    }

    public int getVersion() {
        return version;
    }

    public int getDeleted() {
        return deleted;
    }
}
