package com.elnoren.mobile.forward;

import com.elnoren.mobile.attachment.Attachment;

/**
 * What is being forwarded: the kind of source and the attachment that stands for it.
 */
public class SourceData {
    public int sourceType;
    public Attachment chatAttachment;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public Attachment getChatAttachment() {
        return chatAttachment;
    }

    public void setChatAttachment(Attachment chatAttachment) {
        this.chatAttachment = chatAttachment;
    }
}
