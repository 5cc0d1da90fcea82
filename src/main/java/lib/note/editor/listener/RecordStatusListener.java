package lib.note.editor.listener;

/** The drawing board's view of its voice recording, from RecordBroadCastReceiver. */
public interface RecordStatusListener {
    void onStart();

    void onProgress(String recordId, int time);

    void onStop();

    void onError(String msg, String recordId);

    void onFile(String msg);

    void onStatusChanged(String status, String msg);
}
