package common.core.record;

/** What the recorder tells the editor while it records. */
public interface RecordListener {
    /**
     * Gives the time both in milliseconds and as text ready to display.
     */
    void onRecordTimeChanged(long milliseconds, String timeStr);

    void onRecordFinished(boolean success);

    /** Each block of recorded sound, with the speech state the recogniser gave it. */
    void onAudioData(byte[] audioData, int bufferReadResult, int speechStat);

    void onRecognizeResult(String result, String msg);

    void onVolumeChanged(int maxVolumn);
}
