/*
 * Carries one folder record (two ints, two strings) between Android components by writing it into
 * a Parcel and rebuilding it from one. writeToParcel and the Parcel constructor are a matched
 * pair, and CREATOR is the hook Android calls to rebuild instances and arrays.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

public class AttNoticeFolder implements Parcelable {

    public int fileId;
    public int sendFolder;
    public String uuid;
    public String name;


    public int getFileId() {
        return fileId;
    }

    public String getName() {
        return name;
    }

    public int getSendFolder() {
        return sendFolder;
    }

    public String getUuid() {
        return uuid;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSendFolder(int sendFolder) {
        this.sendFolder = sendFolder;

    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fileId, sendFolder, uuid, name in that order; the Parcel constructor reads in the
        // same order, so adding or reordering a field means changing both methods together.
        dest.writeInt(this.fileId);
        dest.writeInt(this.sendFolder);
        dest.writeString(this.uuid);
        dest.writeString(this.name);
    }

    public AttNoticeFolder() {
    }

    public AttNoticeFolder(Parcel in) {
        this.fileId = in.readInt();
        this.sendFolder = in.readInt();
        this.uuid = in.readString();
        this.name = in.readString();
    }

    public static final Parcelable.Creator<AttNoticeFolder> CREATOR = new Parcelable.Creator<AttNoticeFolder>() {
        @Override
        public AttNoticeFolder createFromParcel(Parcel source) {
            return new AttNoticeFolder(source);
        }

        @Override
        public AttNoticeFolder[] newArray(int size) {
            return new AttNoticeFolder[size];
        }
    };
}
