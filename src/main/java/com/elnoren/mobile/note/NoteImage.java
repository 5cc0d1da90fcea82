package com.elnoren.mobile.note;

import com.gartetor.common.PreviewConfig;

/**
 * An image in a note or rich text: its code and address on the image server, or the file on the
 * device it comes from, its size and how the preview treats it.
 */
public class NoteImage {
    public String code;
    public String imgUrl;
    public String localPath;
    public int width;
    public int height;
    public PreviewConfig config;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public PreviewConfig getConfig() {
        return config;
    }
}
