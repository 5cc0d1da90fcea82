/*
 * Describes one forwarded picture by its device path and server address, with a needForward flag,
 * and carries them through Android's Parcel.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture being forwarded: its file on this device and its address on the server.
 */
public class ForwardPictureInfo implements Parcelable {
    private String localPath;
    private String imgUrl;
    /** 0: a picture of this device, not sent again from the server. */
    private int needForward;

    /**
     * A picture made this way has null strings and needForward 0, the value the field comment
     * gives for a local picture.
     */
    public ForwardPictureInfo() {
    }

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public void setNeedForward(int needForward) { this.needForward = needForward; }

    /**
     * Reads localPath, imgUrl and needForward in the order writeToParcel writes them; the two must
     * change together.
     */
    protected ForwardPictureInfo(Parcel in) {
        localPath = in.readString();
        imgUrl = in.readString();
        needForward = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(imgUrl);
        dest.writeInt(needForward);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild single pictures and, through createTypedArrayList in SourceData, whole
     * lists of them.
     */
    public static final Creator<ForwardPictureInfo> CREATOR = new Creator<ForwardPictureInfo>() {
        @Override
        public ForwardPictureInfo createFromParcel(Parcel in) {
            return new ForwardPictureInfo(in);
        }

        @Override
        public ForwardPictureInfo[] newArray(int size) {
            return new ForwardPictureInfo[size];
        }
    };
}
