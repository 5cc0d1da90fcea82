package com.elnoren.mobile.clouddisk.bean;

/** The cloud disk's answer to sharing a folder: the share made. */
public class CloudCreateShareResponse extends CloudBaseResponse {
    /**
     * Same shape as CloudFolderShareResponse; both carry one FolderShare.
     */
    public FolderShare data;

    public FolderShare getData() {
        return data;
    }
}
