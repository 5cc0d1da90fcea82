package com.elnoren.mobile.clouddisk.bean;

import java.util.List;

/** A page of a cloud disk list: result, msg and the files. */
public class CloudListResponse extends CloudBaseResponse {
    public List<CloudDiskFile1> data;

    /**
     * Unlike SharePersonListResponse, this getter can return null instead of an empty list.
     */
    public List<CloudDiskFile1> getData() {
        return data;
    }
}
