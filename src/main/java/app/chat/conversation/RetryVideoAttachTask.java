/*
 * Posted when no note matches the upload id: it applies the owner's video directly to its upload
 * attachment.
 */
package app.chat.conversation;

public class RetryVideoAttachTask implements Runnable {
    public final NoteVideoUpdateTask owner;  //外部类实例的引用

    public RetryVideoAttachTask(NoteVideoUpdateTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VideoUploadManager.applyVideo(owner.video, owner.attachment);
    }
}
