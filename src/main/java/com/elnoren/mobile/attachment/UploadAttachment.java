package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment whose file is still to be uploaded: the file on the device and the attachment it
 * belongs to; objectId is the id the file server gave it, once uploaded.
 */
public class UploadAttachment implements Parcelable {
    public String localPath;
    public Attachment attachment;
    public String objectId;

    public UploadAttachment() {
    }

    protected UploadAttachment(Parcel in) {
        localPath = in.readString();
        attachment = in.readParcelable(Attachment.class.getClassLoader());
        objectId = in.readString();
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeParcelable(attachment, flags);
        dest.writeString(objectId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UploadAttachment> CREATOR = new Creator<UploadAttachment>() {
        @Override
        public UploadAttachment createFromParcel(Parcel in) {
            return new UploadAttachment(in);
        }

        @Override
        public UploadAttachment[] newArray(int size) {
            return new UploadAttachment[size];
        }
    };
}
