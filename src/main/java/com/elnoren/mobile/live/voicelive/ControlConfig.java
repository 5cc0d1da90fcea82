package com.elnoren.mobile.live.voicelive;

/**
 * What a page asks of a live: its kind (1 voice, 2 video) and the control, by the order of
 * {@link CCEnum}.
 */
public class ControlConfig {
    public enum CCEnum {
        /**
         * controlCode is an ordinal: 0 PAUSE, 1 PLAY, 2 RELEASE, 3 MUTE, 4 NOTE_MUTE. Reordering
         * changes what every code means.
         */
        PAUSE, PLAY, RELEASE, MUTE, NOTE_MUTE
    }

    public int audioLiveType;
    public int controlCode;

    public int getAudioLiveType() {
        return audioLiveType;
    }

    public int getControlCode() {
        return controlCode;
    }
}
