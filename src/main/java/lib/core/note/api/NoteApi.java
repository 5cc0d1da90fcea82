package lib.core.note.api;

import com.alibaba.fastjson.JSONObject;
import core.recorder.editor.audio.AudioRecorder;
import lib.app.core.net.HttpClient;
import lib.app.core.net.request.HttpRequest;
import lib.core.note.callback.ResultCallback;

/** The note server's requests of the editor: a class note started under a sync code. */
public class NoteApi {

    /** Starts the class's note for the sync code; the answer holds its "createtime". */
    public void createNote(String syncCode, ResultCallback<JSONObject> callback) {
        // Posted with the sync code as its only parameter; the callback is reached only through
        // AudioRecorder.Answer.
        HttpRequest request = new HttpRequest("http://notes.example/newnote/createsyncnote");
        request.addParameter("synccode", syncCode);
        HttpClient.getInstance().post(request, new AudioRecorder.Answer(callback));
    }
}
