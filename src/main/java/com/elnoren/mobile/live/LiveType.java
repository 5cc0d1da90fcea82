package com.elnoren.mobile.live;

/** A live window shows the live itself or its replay. */
public enum LiveType {
    PLAY, REPLAY
}
