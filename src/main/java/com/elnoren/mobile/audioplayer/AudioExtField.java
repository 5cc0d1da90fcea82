package com.elnoren.mobile.audioplayer;

/**
 * What fetching a playlist item's address gives: the address and, when known, its length.
 */
public class AudioExtField {
    public String url;
    public long duration;
    /**
     * The length as display text beside the number; either may be unset when the length is
     * unknown.
     */
    public String durationStr;

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }

    public String getDurationStr() {
        return durationStr;
    }
}
