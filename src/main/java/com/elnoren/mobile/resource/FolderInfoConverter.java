package com.elnoren.mobile.resource;

import com.google.gson.Gson;

/** Reads a folder resource's content as its {@link FolderInfo}. */
public class FolderInfoConverter {
    public static FolderInfo toFolderInfo(Resource resource) {
        // Content already read as a FolderInfo is reused. Otherwise the JSON is parsed anew on
        // every call, and null content gives null.
        if (resource.getContents() instanceof FolderInfo) {
            return (FolderInfo) resource.getContents();
        }
        return new Gson().fromJson(resource.getContent(), FolderInfo.class);
    }
}
