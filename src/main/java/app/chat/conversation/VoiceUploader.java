/*
 * Uploads note voice attachments on a single-thread executor, so recordings go to the server one
 * after another in submission order. upload sends the recording's local file, marks the upload
 * item done whether or not it succeeded, and, for items that come from a note, rewrites the
 * matching voice attachments of that note. A success clears the note's status in EditStatusManager
 * and asks NoteManager on the main thread to save the note book; a failure sets status 2 and posts
 * a NoteStatusEvent.
 */
package app.chat.conversation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.UploadAttachment;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.bean.AttVoice;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import app.base.ThreadPools;
import app.note.db.NoteDao;
import app.note.event.NoteStatusEvent;
import app.note.upload.NoteManager;
import app.upload.UploadFrom;
import d.g.q.l.ApiClient;

/**
 * Uploads the voice recordings of notes, one at a time. When a recording is stored on the server
 * its note keeps the object id instead of the local file and is saved again; when it is not, the
 * recording is marked failed (status 2) and so is the note's upload.
 */
public class VoiceUploader {
    public static VoiceUploader instance;

    public final Context context;
    /**
     * A single-thread executor, so this instance never runs two uploads at the same time and a
     * note is not rewritten by two jobs at once.
     */
    public final Executor executor = ThreadPools.createExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized VoiceUploader getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceUploader(context.getApplicationContext());
        }
        return instance;
    }

    public VoiceUploader(Context context) {
        this.context = context;
    }

    public void upload(final UploadAttachment item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AttVoice voice = item.getAttachment().getAtt_voice();
                String objectId = send(voice.getLocal_Path());
                // The item counts as uploaded even when send returned null; a failure shows only
                // on the note's attachment and status.
                item.setIsUploaded(1);
                if (item.getFrom() == UploadFrom.NOTE && !TextUtils.isEmpty(item.getId())) {
                    updateNote(item.getId(), voice.getLocal_Path(), objectId);
                }
            }
        });
    }

    /** The object id the server gave the file, or null when the upload failed. */
    private String send(String path) {
        // A missing path, or a path that is not a regular file, yields null, the same as a failed
        // upload.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        Map<String, File> files = new HashMap<>();
        files.put("file", new File(path));
        try {
            String answer = ApiClient.upload(ApiUrls.getUploadVoiceUrl(), null, files);
            if (TextUtils.isEmpty(answer)) {
                return null;
            }
            JSONObject json = new JSONObject(answer);
            String objectId = json.optString("objectId");
            // Both a true result flag and a non-empty objectId are needed; for example
            // {"result":true} alone gives null.
            return json.optBoolean("result") && !TextUtils.isEmpty(objectId) ? objectId : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void updateNote(final String cid, String localPath, String objectId) {
        NoteDao noteDao = NoteDao.getInstance(context);
        Note note = noteDao.getNote(cid);
        if (note == null || note.getAttachment() == null) {
            return;
        }
        ArrayList<Attachment> attachments = note.getAttachment();
        // Only voice attachments (type 26) whose local path equals the uploaded one are changed,
        // and the loop does not stop at the first, so every attachment holding that file is
        // updated.
        for (Attachment attachment : attachments) {
            AttVoice noteVoice = attachment.getAtt_voice();
            if (attachment.getAttachmentType() != 26 || noteVoice == null
                    || !TextUtils.equals(noteVoice.getLocal_Path(), localPath)) {
                continue;
            }
            if (objectId != null) {
                noteVoice.setObjectId2(objectId);
                // With the local path cleared, a later run of updateNote no longer matches this
                // attachment by path.
                noteVoice.setLocal_Path(null);
                noteVoice.setStatus(0);
            } else {
                noteVoice.setStatus(2);
            }
        }
        note.setAttachment(attachments);
        // The note is saved even when no attachment matched.
        noteDao.saveNote(note);
        if (objectId == null) {
            EditStatusManager.getInstance().setStatus(cid, 2);
            EventBus.getDefault().post(new NoteStatusEvent(cid, 2));
            return;
        }
        EditStatusManager.getInstance().remove(cid);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NoteManager.getInstance(context).saveNoteBook(cid, null);
            }
        });
    }
}
