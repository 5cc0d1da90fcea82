package com.elnoren.mobile.common;

/**
 * Where a share or a pick of people starts (the "sourceType" extra).
 */
public class ShareExtras {
    /**
     * KEY_FROM names this same extra. The values run from 1 to 8, and FROM_NOTE_SHARE equals
     * SOURCE_NOTE_BOOK (8).
     */
    public static final String KEY_SOURCE_TYPE = "sourceType";
    public static final int SOURCE_ATTACHMENT = 1;
    public static final int SOURCE_GROUP_CHAT = 2;
    public static final int SOURCE_CHAT = 3;
    public static final int SOURCE_NOTE = 4;
    public static final int SOURCE_TOPIC = 5;
    public static final int SOURCE_COURSE = 6;
    public static final int SOURCE_FRIEND_GROUP = 7;
    public static final int SOURCE_NOTE_BOOK = 8;
    /** The same extra under the name the note share screens use, and their notebook share source. */
    public static final String KEY_FROM = KEY_SOURCE_TYPE;
    public static final int FROM_NOTE_SHARE = SOURCE_NOTE_BOOK;
}
