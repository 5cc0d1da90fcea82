package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture being forwarded: its file on this device and its address on the server.
 */
public class ForwardPictureInfo implements Parcelable {
    private String localPath;
    private String imgUrl;

    public ForwardPictureInfo() {
    }

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }

    protected ForwardPictureInfo(Parcel in) {
        localPath = in.readString();
        imgUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(imgUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
