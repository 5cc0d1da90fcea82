/*
 * Same steps as NoteRefreshAfterSaveTask, but it is posted when the note was found only after
 * removing NOTE_PREFIX from the upload id.
 */
package app.chat.conversation;

import com.elnoren.mobile.note.Note;

import app.note.upload.NoteManager;

public class NoteRefreshFallbackTask implements Runnable {
    public final NoteVideoUpdateTask owner;  //外部类实例的引用
    public final Note note;

    public NoteRefreshFallbackTask(NoteVideoUpdateTask owner, Note note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void run() {
        // The cid comes from the note found by the stripped id, not from the original upload id.
        NoteManager.getInstance(VideoUploadManager.getAppContext()).saveNoteBook(note.getCid(), null);
        VideoUploadManager.applyVideo(owner.video, owner.attachment);
    }
}
