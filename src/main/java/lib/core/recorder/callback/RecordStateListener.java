package lib.core.recorder.callback;

/** The editor's view of the recorder's state and files, from RecordBroadCastReceiver. */
public interface RecordStateListener {
    /**
     * Saved and renamed both carry the note item and the file's new name.
     */
    void onRecordFileSaved(String noteItem, String newFileName);

    void onRecordFileRenamed(String noteItem, String newFileName);

    void onRecordMessage(String newFileName);

    void onRecordPaused();

    void onRecordResumed();

    void onRecordProgress(String vectorJson, int timePos);
}
