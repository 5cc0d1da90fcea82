/*
 * Serves the note screens from two sources: the server, through the shared HttpClient, and the
 * device's NoteDbHelper database, whose records carry a state read with getStatu. getNoteList
 * merges both sources into one list. getNote and deleteNote use localOnly to decide whether a note
 * ever reached the server. deleteLocalNote and deleteNoteFiles clear only the device side. Server
 * results arrive asynchronously through ResultCallback.
 */
package app.lib.notes.data;

import android.content.Context;
import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selnevio.core.xutils.common.Callback;
import com.selnevio.recordereditor.entity.NoteInfo;
import base.common.recorder.RecorderPaths;
import core.recorder.editor.audio.AudioRecorder;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import lib.core.note.callback.ResultCallback;
import lib.shared.editor.db.NoteDbHelper;

/**
 * The note list's notes: the server's pages, with the notes of this device not yet on the server
 * (state other than 2) ahead of the first page; a note deleted on the server and here.
 */
public class NoteRepository {
    private final Context context;

    public NoteRepository(Context context) {
        // The application context is kept so the repository does not hold on to the screen that
        // created it.
        this.context = context.getApplicationContext();
    }

    public void getNote(Map<String, Object> params, ResultCallback<NoteInfo> callback) {
        // Writes into the caller's own map, so after this call params carries a "local" key
        // telling the recorder whether the note exists only here.
        params.put("local", localOnly(String.valueOf(params.get("noteId"))));
        new AudioRecorder(context).requestNoteInfo(params, callback);
    }

    /** A page ("currentPage" from 0, "pageSize"), filtered by "keys" or "searchkeyword" if given. */
    public void getNoteList(final Map<String, Object> params, final ResultCallback<List<NoteInfo>> callback) {
        HttpRequest request = new HttpRequest("http://notes.example/newnote/notelist");
        request.addParameter("page", params.get("currentPage"));
        request.addParameter("size", params.get("pageSize"));
        for (String key : new String[]{"keys", "searchkeyword"}) {
            if (params.get(key) != null && !TextUtils.isEmpty(String.valueOf(params.get(key)))) {
                request.addParameter(key, params.get(key));
            }
        }
        HttpClient.getInstance().get(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<NoteInfo> notes = new ArrayList<>();
                // Local notes are merged only into page 0 of a listing that is not a search. The
                // check matches only an Integer 0, so page 1 or a search returns server notes
                // alone.
                boolean firstPage = Integer.valueOf(0).equals(params.get("currentPage"));
                if (firstPage && !Boolean.TRUE.equals(params.get("isSearch"))) {
                    for (NoteInfo local : new NoteDbHelper(context).getNoteInfos()) {
                        // Notes in state 2 are skipped because they also come back in the server's
                        // pages, and adding them here would list them twice.
                        if (local.getStatu() != 2) {
                            notes.add(local);
                        }
                    }
                }
                JSONObject json;
                try {
                    json = JSON.parseObject(result);
                } catch (RuntimeException e) {
                    callback.onError(result);
                    return;
                }
                JSONArray data = json == null ? null : json.getJSONArray("data");
                if (data != null) {
                    notes.addAll(data.toJavaList(NoteInfo.class));
                }
                callback.onSuccess(notes);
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
        });
    }

    public void deleteNote(String noteId, ResultCallback callback) {
        // A note that never reached the server has nothing to delete remotely, so the callback
        // succeeds at once with an empty object; the device record stays until deleteLocalNote is
        // called.
        if (localOnly(noteId)) {
            callback.onSuccess(new JSONObject());
            return;
        }
        HttpRequest request = new HttpRequest("http://notes.example/newnote/deletenote");
        request.addParameter("noteid", noteId);
        HttpClient.getInstance().post(request, new AudioRecorder.Answer(callback));
    }

    public void deleteLocalNote(String noteId) {
        new NoteDbHelper(context).deleteNoteInfo(noteId);
    }

    /** The note's recordings and its snapshot. */
    public void deleteNoteFiles(String noteId) {
        File[] audio = new File(RecorderPaths.getAudioDir()).listFiles();
        if (audio != null) {
            for (File file : audio) {
                // Recordings are matched by the prefix noteId plus underscore: note 12 removes
                // 12_1 and 12_2 but not 123_1.
                if (file.getName().startsWith(noteId + "_")) {
                    file.delete();
                }
            }
        }
        // The path joins the note data directory and noteId.tmp with no separator, so
        // getNoteDataDir is expected to end in one. A missing file is ignored.
        new File(RecorderPaths.getNoteDataDir() + noteId + ".tmp").delete();
    }

    /** A note left while it was being recorded (state 0), to open again; null if none. */
    public NoteInfo getUnfinishedNote() {
        // Returns the first state-0 note in the order NoteDbHelper lists them, so when several
        // exist only one is reopened.
        for (NoteInfo note : new NoteDbHelper(context).getNoteInfos()) {
            if (note.getStatu() == 0) {
                return note;
            }
        }
        return null;
    }

    /** The versions newer than the given one: each with "detail", "latestversion", "downloadurl". */
    public void checkUpdate(String version, final ResultCallback<JSONArray> callback) {
        HttpRequest request = new HttpRequest("http://notes.example/newnote/checkupdate");
        request.addParameter("version", version);
        HttpClient.getInstance().get(request, new AudioRecorder.Answer(new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // fastjson's getJSONArray gives null when "versions" is absent, and that null is
                // passed on to the caller.
                callback.onSuccess(data.getJSONArray("versions"));
            }

            @Override
            public void onError(String message) {
                callback.onError(message);
            }
        }));
    }

    private boolean localOnly(String noteId) {
        NoteInfo local = new NoteDbHelper(context).getNoteInfo(noteId);
        // An id starting with "voice_" is local even with no database row, for example "voice_7".
        // A stored row counts as local unless its state is 2.
        return noteId.startsWith("voice_") || (local != null && local.getStatu() != 2);
    }
}
