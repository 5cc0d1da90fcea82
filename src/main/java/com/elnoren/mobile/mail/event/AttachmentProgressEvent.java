package com.elnoren.mobile.mail.event;

import com.elnoren.mobile.mail.bean.MailAttachment;

/**
 * Posted while a mail attachment downloads: status 0 downloading (progress the bytes so far),
 * 1 done, -1 failed.
 */
public class AttachmentProgressEvent {
    public final MailAttachment attachment;
    public final int status;
    /**
     * With status 1, progress is the saved file's length; with -1 it is 0.
     */
    public final long progress;

    public AttachmentProgressEvent(MailAttachment attachment, int status, long progress) {
        this.attachment = attachment;
        this.status = status;
        this.progress = progress;
    }

    public MailAttachment getAttachment() {
        return attachment;
    }

    public int getStatus() {
        return status;
    }

    public long getProgress() {
        return progress;
    }
}
