package com.elnoren.reader.db;

/** A user's saved e-pub reader settings, applied when the next book opens. */
public class Preference {
    /**
     * Key of the preference table: one saved row per user.
     */
    public String userId;
    public int textLevel;
    public int theme;
    public int pageMode;
    public int brightness;
    public String fontFamily;
    public String fontPath;
}
