package com.elnoren.mobile.attachment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment whose file is still to be uploaded: the file on the device and the attachment it
 * belongs to; objectId is the id the file server gave it, once uploaded. id and from name the item
 * it belongs to (UploadFrom), isUploaded says whether its upload ended.
 */
public class UploadAttachment implements Parcelable {
    public String localPath;
    public Attachment attachment;
    public String objectId;
    public int isUploaded;
    public String id;
    public int from;
    public int attachmentType;

    public UploadAttachment() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one must go to the other
     * at the same place.
     */
    protected UploadAttachment(Parcel in) {
        localPath = in.readString();
        // The attachment travels as its own JSON string through Attachment.CREATOR; a null
        // attachment reads back as null.
        attachment = in.readParcelable(Attachment.class.getClassLoader());
        objectId = in.readString();
        isUploaded = in.readInt();
        id = in.readString();
        from = in.readInt();
        attachmentType = in.readInt();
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

    /** 0 while the upload waits or runs, 1 once it ended. */
    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    /** The id of the item the attachment belongs to (a note's cid for notes). */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** Where the item belongs (UploadFrom). */
    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localPath);
        dest.writeParcelable(attachment, flags);
        dest.writeString(objectId);
        dest.writeInt(isUploaded);
        dest.writeString(id);
        dest.writeInt(from);
        dest.writeInt(attachmentType);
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
