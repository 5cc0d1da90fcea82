package lib.note.editor.data;

import android.content.Context;

import com.selnevio.recordereditor.entity.NoteInfo;

import java.util.Map;

import lib.core.note.callback.ResultCallback;
import lib.shared.editor.db.NoteDbHelper;

/** The notes kept on the device, as the recorder's note database holds them. */
public class NoteLoader {
    private final NoteDbHelper db;

    public NoteLoader(Context context) {
        db = new NoteDbHelper(context);
    }

    /** Stores the note, replacing the one with the same id. */
    public void saveNote(NoteInfo note) {
        db.saveNoteInfo(note);
    }

    /** The stored note with this id, or null. */
    public NoteInfo findNote(String noteId) {
        return db.getNoteInfo(noteId);
    }

    /** The newest stored note of the person ("userId") in the class ("classId"), or null. */
    public void queryNote(Map<String, Object> param, ResultCallback<NoteInfo> callback) {
        // String.valueOf turns a missing key into the text "null" rather than throwing.
        String classId = String.valueOf(param.get("classId"));
        String userId = String.valueOf(param.get("userId"));
        // The first matching note in getNoteInfos order is returned.
        for (NoteInfo note : db.getNoteInfos()) {
            if (classId.equals(note.getClassid()) && userId.equals(note.getUserId())) {
                // The callback runs on the caller's thread before this returns, exactly once.
                callback.onSuccess(note);
                return;
            }
        }
        callback.onSuccess(null);
    }

    /** The person's note left in the error state (5) by a broken recording, or null. */
    public NoteInfo findErrorNote(String userId) {
        for (NoteInfo note : db.getNoteInfos()) {
            // userId must not be null.
            if (note.getStatu() == 5 && userId.equals(note.getUserId())) {
                return note;
            }
        }
        return null;
    }
}
