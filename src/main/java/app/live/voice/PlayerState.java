/*
 * Integer status codes that VoiceRecordView hands to its StatusListener.
 */
package app.live.voice;

public class PlayerState {
    public static final int STATE_IDLE = 0x0000;
    public static final int STATE_STARTED = 0x0001;
    public static final int STATE_ERROR = 0x0002;
}
