package com.toolkit.record;

/** The type of the editor as a listener of record events; the editor implements it, and no member of it is called. */
public interface RecordEventListener {
}
