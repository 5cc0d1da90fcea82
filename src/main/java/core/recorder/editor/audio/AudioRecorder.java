package core.recorder.editor.audio;

import android.content.Context;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.entity.NoteInfo;
import com.selnevio.recordereditor.entity.UploadTask;
import java.util.Map;
import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import lib.core.note.callback.ResultCallback;
import lib.shared.editor.db.NoteDbHelper;

/**
 * The editor's recordings and notes: each recorded or picked file of a note is kept as an upload
 * task until UploadService sends it; a note is read from this device or from the server; an item
 * is broadcast to the class while it is synced. The server answers {"statu":true,"data":...}.
 */
public class AudioRecorder {
    private final Context context;

    public AudioRecorder(Context context) {
        // The application context is kept, so the recorder does not hold a screen.
        this.context = context.getApplicationContext();
    }

    /** Keeps the file as a task of the note (statu 0 waiting, 2 failed). */
    public boolean saveRecord(String noteId, String itemId, String localPath, boolean noteAudio, boolean partAudio, int statu) {
        UploadTask task = new UploadTask();
        task.setNoteId(noteId);
        task.setItemId(itemId);
        task.setLocalFilePath(localPath);
        task.setNoteAudioFlag(noteAudio);
        task.setPartAudio(partAudio);
        task.setStatu(statu);
        return new NoteDbHelper(context).addUploadTask(task);
    }

    public boolean deleteRecord(String noteId, String itemId) {
        return new NoteDbHelper(context).deleteUploadTask(noteId, itemId);
    }

    /** The note "noteId": from this device when "local" is true, else from the server. */
    public void requestNoteInfo(Map<String, Object> params, final ResultCallback<NoteInfo> callback) {
        // A missing noteId becomes the text "null" and is looked up as such.
        String noteId = String.valueOf(params.get("noteId"));
        // Only a Boolean true counts as local; the string "true" still goes to the server.
        if (Boolean.TRUE.equals(params.get("local"))) {
            NoteInfo info = new NoteDbHelper(context).getNoteInfo(noteId);
            if (info != null) {
                // A local read answers on the calling thread, before this method returns.
                callback.onSuccess(info);
            } else {
                callback.onError("no note " + noteId);
            }
            return;
        }
        HttpRequest request = new HttpRequest("http://notes.example/newnote/getnote");
        request.addParameter("noteid", noteId);
        HttpClient.getInstance().get(request, new Answer(new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The answer's data object is turned into a NoteInfo by fastjson.
                callback.onSuccess(data.toJavaObject(NoteInfo.class));
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        }));
    }

    /** Sends one note item (its JSON) to the class synced under the code. */
    public void broadcast(String syncCode, String itemJson, ResultCallback<JSONObject> callback) {
        HttpRequest request = new HttpRequest("http://notes.example/logserver/broadcast");
        request.addParameter("synccode", syncCode);
        // The item goes as plain text under "content".
        request.addParameter("content", itemJson);
        HttpClient.getInstance().post(request, new Answer(callback));
    }

    /** Reads the server's answer: its "data" object when "statu" is true. */
    public static class Answer implements Callback.CommonCallback<String> {
        private final ResultCallback<JSONObject> callback;

        public Answer(ResultCallback<JSONObject> callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            JSONObject json;
            try {
                // Text that is not JSON is reported as an error carrying the raw answer.
                json = JSON.parseObject(result);
            } catch (RuntimeException e) {
                callback.onError(result);
                return;
            }
            // getBooleanValue reads a missing statu as false, so only an explicit true succeeds.
            if (json != null && json.getBooleanValue("statu")) {
                JSONObject data = json.getJSONObject("data");
                // A success without data still answers with an empty object, never null.
                callback.onSuccess(data == null ? new JSONObject() : data);
            } else {
                // On refusal the server's msg is passed on, and it may be null.
                callback.onError(json == null ? result : json.getString("msg"));
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            callback.onError(ex.getMessage());
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
