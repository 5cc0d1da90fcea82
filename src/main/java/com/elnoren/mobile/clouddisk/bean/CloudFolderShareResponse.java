package com.elnoren.mobile.clouddisk.bean;

/** The cloud disk's answer to sharing folders: the share made. */
public class CloudFolderShareResponse extends CloudBaseResponse {
    /**
     * Same shape as CloudCreateShareResponse; both carry one FolderShare.
     */
    public FolderShare data;

    public FolderShare getData() {
        return data;
    }
}
