/*
 * Runs on the main handler after NoteVideoUpdateTask saves an updated note: it passes the note's
 * cid to NoteManager.saveNoteBook, then hands the owner's video and upload attachment to
 * VideoUploadManager.applyVideo.
 */
package app.chat.conversation;

import com.elnoren.mobile.note.Note;

import app.note.upload.NoteManager;

public class NoteRefreshAfterSaveTask implements Runnable {
    public final NoteVideoUpdateTask owner;  //外部类实例的引用
    public final Note note;

    public NoteRefreshAfterSaveTask(NoteVideoUpdateTask owner, Note note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void run() {
        // The notebook call comes first, so it runs before applyVideo removes the attachment from
        // the upload queue.
        NoteManager.getInstance(VideoUploadManager.getAppContext()).saveNoteBook(note.getCid(), null);
        VideoUploadManager.applyVideo(owner.video, owner.attachment);
    }
}
