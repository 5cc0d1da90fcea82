/*
 * Describes one image of a topic or notice and lets it be passed between Android components as a
 * Parcelable. writeToParcel writes eleven values in a fixed order, and the protected constructor
 * reads them back in the same order. uploadOriginal is stored as the int 1 or 0 because the Parcel
 * calls used here carry no boolean. imageObject is never written, so any copy rebuilt from a
 * Parcel has it null; it is also transient, which Gson skips by default.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import com.gartetor.common.PreviewConfig;

/**
 * An image of a topic or notice: its code on the image server, its address and thumbnail, its
 * size, the file it was picked from and how the preview treats it.
 */
public class TopicImage implements Parcelable {
    public String code;
    public String imgUrl;
    public String litimg;
    public String localPath;
    public int width;
    public int height;
    public PreviewConfig config;
    public boolean uploadOriginal;
    public int position;
    public int litWidth;
    public int litHeight;
    /** The cloud object the picture is loaded from, when it has no address. */
    public transient com.gartetor.common.ImageObject imageObject;

    public TopicImage() {
    }

    protected TopicImage(Parcel in) {
        code = in.readString();
        imgUrl = in.readString();
        litimg = in.readString();
        localPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        // config may be null: writeParcelable writes a null marker and readParcelable returns
        // null. PreviewConfig's class loader lets the nested object be found through its CREATOR.
        config = in.readParcelable(PreviewConfig.class.getClassLoader());
        // Any value other than 1 reads as false. writeToParcel writes only 1 or 0, so true and
        // false both come back unchanged.
        uploadOriginal = in.readInt() == 1;
        position = in.readInt();
        litWidth = in.readInt();
        litHeight = in.readInt();
    }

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

    public String getLitimg() {
        return litimg;
    }

    public void setLitimg(String litimg) {
        this.litimg = litimg;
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

    /** Whether the file is sent as it is, not made smaller first. */
    public void setUploadOriginal(boolean uploadOriginal) {
        this.uploadOriginal = uploadOriginal;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public PreviewConfig getConfig() {
        return config;
    }

    public void setConfig(PreviewConfig config) {
        this.config = config;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(imgUrl);
        dest.writeString(litimg);
        dest.writeString(localPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeParcelable(config, flags);
        dest.writeInt(uploadOriginal ? 1 : 0);
        dest.writeInt(position);
        dest.writeInt(litWidth);
        dest.writeInt(litHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicImage> CREATOR = new Creator<TopicImage>() {
        @Override
        public TopicImage createFromParcel(Parcel in) {
            return new TopicImage(in);
        }

        @Override
        public TopicImage[] newArray(int size) {
            return new TopicImage[size];
        }
    };

    /**
     * The object set here stays only in memory and is not parcelled, so a copy rebuilt from a
     * Parcel has none until this is called again.
     */
    public void setImageObject(com.gartetor.common.ImageObject imageObject) {
        this.imageObject = imageObject;
    }
}
