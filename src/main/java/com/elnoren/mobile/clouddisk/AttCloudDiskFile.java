package com.elnoren.mobile.clouddisk;

/** A cloud disk file sent as an attachment: its file and resource ids, name and thumbnail. */
public class AttCloudDiskFile {
    public String fileId;
    public String resid;
    public String name;
    public String thumbnail;
    /**
     * The size is kept as a string, exactly as set; nothing here turns it into a number.
     */
    public String size;

    public String getFileId() {
        return fileId;
    }

    public String getResid() {
        return resid;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getSize() {
        return size;
    }
}
