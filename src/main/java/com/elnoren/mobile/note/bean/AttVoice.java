package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice attachment: its file on the device and, once uploaded, its object id on the file
 * server (objectId2).
 */
public class AttVoice implements Parcelable {
    public String localPath;
    public String objectId2;

    public AttVoice() {
    }

    protected AttVoice(Parcel in) {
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

    public static final Creator<AttVoice> CREATOR = new Creator<AttVoice>() {
        @Override
        public AttVoice createFromParcel(Parcel in) {
            return new AttVoice(in);
        }

        @Override
        public AttVoice[] newArray(int size) {
            return new AttVoice[size];
        }
    };
}
