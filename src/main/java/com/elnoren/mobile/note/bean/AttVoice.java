/*
 * Describes a voice attachment and carries it through a Parcel as five fields, written and read in
 * one fixed order.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice attachment: its file on the device (local_Path) and, once uploaded, its object id on
 * the file server (objectId2); its size, its length in seconds, and status 2 when its upload
 * failed.
 */
public class AttVoice implements Parcelable {
    public String localPath;
    public String objectId2;
    public int status;
    public long fileLength;
    public long voiceLength;

    public AttVoice() {
    }

    /**
     * Reads localPath, objectId2, status, fileLength and voiceLength in the order that
     * writeToParcel writes them; the two must stay aligned or later fields get the wrong values.
     */
    protected AttVoice(Parcel in) {
        localPath = in.readString();
        objectId2 = in.readString();
        status = in.readInt();
        fileLength = in.readLong();
        voiceLength = in.readLong();
    }

    public String getObjectId2() {
        return objectId2;
    }

    public void setObjectId2(String objectId2) {
        this.objectId2 = objectId2;
    }

    /**
     * These accessors are named local_Path but read and write the localPath field.
     */
    public String getLocal_Path() {
        return localPath;
    }

    public void setLocal_Path(String localPath) {
        this.localPath = localPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The two lengths have setters only; their values are read through the public fields or from
     * the parcel.
     */
    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setVoiceLength(long voiceLength) {
        this.voiceLength = voiceLength;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeString(objectId2);
        dest.writeInt(status);
        dest.writeLong(fileLength);
        dest.writeLong(voiceLength);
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
