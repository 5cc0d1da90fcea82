/*
 * Callbacks for one attachment upload, each receiving the UploadAttachment concerned;
 * onUploadProgress adds the amount reached and the total it counts toward.
 */
package app.main.mobile.cloud;

import com.elnoren.mobile.attachment.UploadAttachment;

/**
 * Hears how the uploads of attachments go.
 */
public interface UploadListener {
    void onResume(UploadAttachment item);

    void onFileMissing(UploadAttachment item);

    void onUploadProgress(UploadAttachment item, int progress, int total);

    void onUploadFailed(UploadAttachment item);

    void onVideoAttached(UploadAttachment item);
}
