/*
 * Writes an upload's outcome into the stored note that holds the video and runs on
 * VideoUploadManager's video executor. It loads the note by the upload id and finds the first
 * type-29 attachment whose video file path equals the uploaded video's path. On failure it marks
 * that video with status 2; on success it copies the server fields and clears the file path. It
 * then saves the note and posts a notebook refresh to the main handler. If no note matches the id,
 * the success path either retries the lookup with NOTE_PREFIX removed or applies the video
 * straight to the upload attachment.
 */
package app.chat.conversation;

import android.text.TextUtils;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.UploadAttachment;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.bean.AttVideo;

import java.util.ArrayList;

import common.editor.EditorDataManager;
import app.note.common.NoteConstants;
import app.note.db.NoteDao;
import app.note.upload.NoteManager;

public final class NoteVideoUpdateTask implements Runnable {
    /**
     * Chooses the path: true marks the note's video as failed, false copies the upload result into
     * it.
     */
    public final boolean failed;
    public final UploadAttachment attachment;
    /**
     * Holds the upload result; only its file path is used to find the note's video.
     */
    public final AttVideo video;

    public NoteVideoUpdateTask(boolean failed, UploadAttachment attachment, AttVideo video) {
        this.failed = failed;
        this.attachment = attachment;
        this.video = video;
    }

    @Override
    public void run() {
        if (failed) {
            // The upload id is used as the note id; with no note or no attachment list, the
            // failure is not recorded anywhere.
            final Note note = NoteDao.getInstance(VideoUploadManager.getAppContext()).getNote(attachment.getId());
            if (note == null) {
                return;
            }
            ArrayList<Attachment> attachments = note.getAttachment();
            if (attachments == null) {
                return;
            }
            for (Attachment noteAttachment : attachments) {
                if (noteAttachment.getAttachmentType() != 29) {
                    continue;
                }
                AttVideo noteVideo = noteAttachment.getAtt_video();
                if (noteVideo == null) {
                    continue;
                }
                // Matching is by local file path, so it only works while the note's video still
                // has its path. The success branches clear that path, so running the same task
                // again finds no match.
                if (!TextUtils.equals(noteVideo.getFile_path(), video.getFile_path())) {
                    continue;
                }
                noteVideo.setStatus(2); //通知笔记附件上传不成功
                note.setAttachment(attachments);
                // Only when editor data exists is the upload attachment's own video also set to
                // status 2, and that attachment is written into the editor data so both copies
                // agree.
                if (note.getEditorData() != null) {
                    Attachment attachment = this.attachment.getAttachment();
                    attachment.getAtt_video().setStatus(2);
                    note.setEditorData(EditorDataManager.getInstance(VideoUploadManager.getAppContext()).updateAttachment(note.getEditorData().getId(), attachment));
                }
                NoteDao.getInstance(VideoUploadManager.getAppContext()).saveNote(note);
                // The saveNoteBook call is posted to the main looper. On this branch the upload
                // attachment stays in the queue because applyVideo is not called.
                VideoUploadManager.getMainHandler().post(new Runnable() {
                    @Override

                    public void run() {
                        NoteManager.getInstance(VideoUploadManager.getAppContext()).saveNoteBook(note.getCid(), null);
                    }
                });
                return;
            }
            // No matching video was found: nothing is saved or posted.
            return;
        }

        final Note note = NoteDao.getInstance(VideoUploadManager.getAppContext()).getNote(attachment.getId());
        String unique = attachment.getId();
        // A missing note or a null attachment list sends the work to the fallback branch. A note
        // with an empty list just returns at the check further down.
        if (note == null || note.getAttachment() == null) {
            // Example: if unique is NOTE_PREFIX followed by 42, the lookup below uses 42.
            // replaceFirst treats NOTE_PREFIX as a regular expression.
            if (unique.startsWith(NoteConstants.NOTE_PREFIX)) {
                //可以通过id获取
                final Note localNote = NoteDao.getInstance(VideoUploadManager.getAppContext()).getNote(unique.replaceFirst(NoteConstants.NOTE_PREFIX, ""));
                // If the stripped id also finds nothing usable, the task ends without calling
                // applyVideo, and the upload entry stays queued.
                if (localNote == null || localNote.getAttachment() == null) {
                    return;
                }
                ArrayList<Attachment> attachments = localNote.getAttachment();
                if (attachments.isEmpty()) {
                    return;
                }
                for (Attachment noteAttachment : attachments) {
                    if (noteAttachment.getAttachmentType() != 29) {
                        continue;
                    }
                    AttVideo noteVideo = noteAttachment.getAtt_video();
                    if (noteVideo == null) {
                        continue;
                    }
                    if (!TextUtils.equals(noteAttachment.getAtt_video().getFile_path(), video.getFile_path())) {
                        continue;
                    }
                    // url, objectId and file_path are cleared and the server's objectId2 and resid
                    // are kept. The video type comes from VideoUploadManager's shared videoType,
                    // not from the upload.
                    noteVideo.setResid(video.getResid());
                    noteVideo.setUrl(null);
                    noteVideo.setObjectId(null);
                    noteVideo.setObjectId2(video.getObjectId2());
                    noteVideo.setType(VideoUploadManager.getVideoType());
                    noteVideo.setFile_path(null);
                    noteVideo.setCoverUrl(video.getCoverUrl());
                    noteVideo.setFileLength(video.getFileLength());
                    noteVideo.setVideoLength(video.getVideoLength());
                    noteVideo.setCreateTime(video.getCreateTime());
                    noteAttachment.setAtt_video(noteVideo);
                    localNote.setAttachment(attachments);
                    if (localNote.getEditorData() != null) {
                        // The editor data gets the upload attachment, whose video already holds
                        // the server fields set in onComplete.
                        localNote.setEditorData(EditorDataManager.getInstance(VideoUploadManager.getAppContext()).updateAttachment(localNote.getEditorData().getId(), attachment.getAttachment()));
                    }
                    NoteDao.getInstance(VideoUploadManager.getAppContext()).saveNote(localNote);
                    // This is posted only after saveNote, so the notebook step and applyVideo see
                    // the stored note.
                    VideoUploadManager.getMainHandler().post(new NoteRefreshFallbackTask(this, localNote));
                    return;
                }
                return;
            }

            //找不到note，直接更新附件
            VideoUploadManager.getMainHandler().post(new RetryVideoAttachTask(this));
            return;
        }
        ArrayList<Attachment> attachments = note.getAttachment();
        if (attachments.isEmpty()) {
            return;
        }
        for (Attachment noteAttachment : attachments) {
            if (noteAttachment.getAttachmentType() != 29) {
                continue;
            }
            AttVideo noteVideo = noteAttachment.getAtt_video();
            if (noteVideo == null) {
                continue;
            }
            if (!TextUtils.equals(noteAttachment.getAtt_video().getFile_path(), video.getFile_path())) {
                continue;
            }
            // Same field copy as the fallback branch, applied to the note found directly by the
            // upload id.
            noteVideo.setResid(video.getResid());
            noteVideo.setUrl(null);
            noteVideo.setObjectId(null);
            noteVideo.setObjectId2(video.getObjectId2());
            noteVideo.setType(VideoUploadManager.getVideoType());
            noteVideo.setFile_path(null);
            noteVideo.setCoverUrl(video.getCoverUrl());
            noteVideo.setFileLength(video.getFileLength());
            noteVideo.setVideoLength(video.getVideoLength());
            noteVideo.setCreateTime(video.getCreateTime());
            noteAttachment.setAtt_video(noteVideo);
            note.setAttachment(attachments);
            if (note.getEditorData() != null) {
                note.setEditorData(EditorDataManager.getInstance(VideoUploadManager.getAppContext()).updateAttachment(note.getEditorData().getId(), attachment.getAttachment()));
            }
            NoteDao.getInstance(VideoUploadManager.getAppContext()).saveNote(note);
            // Only the first matching attachment is updated; the return skips any later ones with
            // the same path.
            VideoUploadManager.getMainHandler().post(new NoteRefreshAfterSaveTask(this, note));
            return;
        }
    }
}
