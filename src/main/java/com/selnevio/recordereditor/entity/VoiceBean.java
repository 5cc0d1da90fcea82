package com.selnevio.recordereditor.entity;

/** A dictated voice clip; the editor keeps a list of these, and no member of one is called. */
public class VoiceBean implements java.io.Serializable {
}
