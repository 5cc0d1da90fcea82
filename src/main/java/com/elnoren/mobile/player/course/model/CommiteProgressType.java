package com.elnoren.mobile.player.course.model;

/** The kind of a progress report; its ordinal is the report's "type". */
public enum CommiteProgressType {
    /**
     * Since the ordinal is sent, START=0 through COMPLETE=4. Never reorder or insert in the
     * middle.
     */
    TYPE_START, TYPE_PLAYING, TYPE_PAUSE, TYPE_DRAG, TYPE_COMPLETE
}
