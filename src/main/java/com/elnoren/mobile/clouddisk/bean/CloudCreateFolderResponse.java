package com.elnoren.mobile.clouddisk.bean;

/** The cloud disk's answer to making or renaming a file or folder: the file as it now is. */
public class CloudCreateFolderResponse extends CloudBaseResponse {
    /**
     * Stays null unless the answer carried a file.
     */
    public CloudDiskFile1 data;

    public CloudDiskFile1 getData() {
        return data;
    }
}
