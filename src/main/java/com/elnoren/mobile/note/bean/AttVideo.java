package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video attachment: its file on the device and, once uploaded, its object id on the file
 * server (objectId2).
 */
public class AttVideo implements Parcelable {
    public String localPath;
    public String objectId2;

    public AttVideo() {
    }

    protected AttVideo(Parcel in) {
        localPath = in.readString();
        objectId2 = in.readString();
    }

    public String getObjectId2() {
        return objectId2;
    }

    public void setObjectId2(String objectId2) {
        this.objectId2 = objectId2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(objectId2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttVideo> CREATOR = new Creator<AttVideo>() {
        @Override
        public AttVideo createFromParcel(Parcel in) {
            return new AttVideo(in);
        }

        @Override
        public AttVideo[] newArray(int size) {
            return new AttVideo[size];
        }
    };
}
