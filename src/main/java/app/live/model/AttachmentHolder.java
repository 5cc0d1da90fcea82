/*
 * Carries a list of Attachment objects as one value; the constructor stores the caller's list
 * itself, not a copy.
 */
package app.live.model;

import com.elnoren.mobile.attachment.Attachment;

import java.util.ArrayList;

public class AttachmentHolder {
    public ArrayList<Attachment> attachments;

    public AttachmentHolder(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }
}
