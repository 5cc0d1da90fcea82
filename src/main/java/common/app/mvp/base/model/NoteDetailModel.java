package common.app.mvp.base.model;

import android.content.Context;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.recordereditor.entity.NoteInfo;
import core.recorder.editor.audio.AudioRecorder;
import java.util.HashMap;
import java.util.Map;
import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import lib.core.note.callback.ResultCallback;
import lib.shared.editor.db.NoteDbHelper;

/**
 * A note's detail: read from this device (a note not yet on the server) or from the server, and
 * deleted from both.
 */
public class NoteDetailModel {

    public void loadNote(Context context, String noteId, boolean local, String type, ResultCallback<NoteInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("noteId", noteId);
        // Local picks the copy on this device over the server's.
        params.put("local", local);
        params.put("type", type);
        new AudioRecorder(context).requestNoteInfo(params, callback);
    }

    /** Deletes the note on the server, then here; a note that only lives here is deleted here. */
    public void deleteNote(final Context context, final String noteId, final ResultCallback<JSONObject> callback) {
        // Ids starting with "voice_" belong to notes never sent to the server. They are deleted
        // here only and reported as success with an empty object.
        if (noteId.startsWith("voice_")) {
            new NoteDbHelper(context).deleteNoteInfo(noteId);
            callback.onSuccess(new JSONObject());
            return;
        }
        HttpRequest request = new HttpRequest("http://notes.example/newnote/deletenote");
        request.addParameter("noteid", noteId);
        HttpClient.getInstance().post(request, new AudioRecorder.Answer(new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The copy on this device is removed only after the server confirms. On a server
                // error both copies stay.
                new NoteDbHelper(context).deleteNoteInfo(noteId);
                callback.onSuccess(result);
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        }));
    }
}
