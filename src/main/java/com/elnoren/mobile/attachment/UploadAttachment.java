package com.elnoren.mobile.attachment;

/**
 * An attachment waiting for (isUploaded 0) or done with (1) its upload, with the id and origin (UploadFrom) of the item it belongs to.
 */
public class UploadAttachment {
    public Attachment attachment;
    public int isUploaded;
    public String id;
    public int from;
    public int attachmentType;

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
}
