/*
 * Plain holder that a caller fills through the setters before handing it to the cloud disk
 * service, which copies the fields into intent extras.
 */
package com.elnoren.mobile.clouddisk.bean;

/** Where the cloud disk opens: which cloud, which folder or file, and whether folders show. */
public class CloudParams {
    private int cloudType;
    private String fid;
    /**
     * An int flag, not a boolean, passed on unchanged as the "folderEnable" extra.
     */
    private int folderEnable;
    private int titleClickAble;
    /**
     * Only the file-details opener reads this; the list opener uses fid instead.
     */
    private CloudDiskFile1 cloudDiskFile;

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getFolderEnable() {
        return folderEnable;
    }

    public void setFolderEnable(int folderEnable) {
        this.folderEnable = folderEnable;
    }

    public int getTitleClickAble() {
        return titleClickAble;
    }

    public void setTitleClickAble(int titleClickAble) {
        this.titleClickAble = titleClickAble;
    }

    public CloudDiskFile1 getCloudDiskFile() {
        return cloudDiskFile;
    }

    public void setCloudDiskFile(CloudDiskFile1 cloudDiskFile) {
        this.cloudDiskFile = cloudDiskFile;
    }
}
