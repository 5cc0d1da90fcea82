package com.elnoren.upload.entity;

/**
 * Kinds of files a picking screen hands on for upload.
 */
public class UploadFileInfo {
    /**
     * This is the type code that marks an audio file.
     */
    public static final int audioType = 2;
}
