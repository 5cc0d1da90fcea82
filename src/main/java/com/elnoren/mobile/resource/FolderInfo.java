package com.elnoren.mobile.resource;

/**
 * A folder of the user's resources: its id (cfid, -1 for the root), name and the person id it
 * belongs to.
 */
public class FolderInfo {
    private long cfid;
    private String folderName;
    private String cpi;

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getCpi() {
        return cpi;
    }

    public void setCpi(String cpi) {
        this.cpi = cpi;
    }
}
