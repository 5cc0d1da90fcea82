package com.elnoren.mobile.clouddisk.bean;

/** A file another app handed to the cloud disk, as the cloud disk answers it. */
public class CloudThirdDataResponse extends CloudBaseResponse {
    /**
     * Stays null unless the answer carried a file.
     */
    public CloudDiskFile1 data;

    public CloudDiskFile1 getData() {
        return data;
    }
}
