package app.lib.notes.callback;

/** The note list's view of a recording and of the joining of its parts, from RecordBroadCastReceiver. */
public interface RecordListener {
    void onRecordStop();

    void onRecordStart();

    void onCombineEnd(String noteId);

    void onRecordUpdate(String noteId, String topic);

    void onCombineProgress(String noteId, int percent);

    /**
     * The message comes first, then the note id.
     */
    void onCombineError(String message, String noteId);
}
