package com.elnoren.mobile.player.dot;

/** What a viewing report says: playback started, is still playing, or stopped; sent by ordinal. */
public enum SubjectDotType {
    /**
     * Reports send the ordinal, so order matters: start 0, playing 1, stop 2.
     */
    TYPE_START, TYPE_PLAYING, TYPE_STOP
}
