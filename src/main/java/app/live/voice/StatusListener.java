/*
 * Callback through which VoiceRecordView reports started and error states as PlayerState codes.
 */
package app.live.voice;

public interface StatusListener {
    public void onStatusChanged(int status);
}
