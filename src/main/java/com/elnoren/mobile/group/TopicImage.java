package com.elnoren.mobile.group;

/**
 * An image of a topic or note: its code (the name the content refers to it by), where it is on
 * the server and on this device, and its size.
 */
public class TopicImage {
    public String code;
    public String imgUrl;
    public String localPath;
    public int width;
    public int height;
    public int position;
    public String litimg;
    public int litWidth;
    public int litHeight;
    public boolean uploadOriginal;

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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
    }

    public int getLitWidth() {
        return litWidth;
    }

    public void setLitWidth(int litWidth) {
        this.litWidth = litWidth;
    }

    public int getLitHeight() {
        return litHeight;
    }

    public void setLitHeight(int litHeight) {
        this.litHeight = litHeight;
    }

    public boolean isUploadOriginal() {
        return uploadOriginal;
    }

    public void setUploadOriginal(boolean uploadOriginal) {
        this.uploadOriginal = uploadOriginal;
    }
}
