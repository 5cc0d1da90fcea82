package com.elnoren.mobile.resource;

/**
 * A micro course saved from a classroom recording, as the log service answers it: its id, title
 * and where it plays.
 */
public class ResMicroCourse {
    /**
     * The field names stand for the answer's keys and must keep their spelling.
     */
    public String uuid;
    public String title;
    public String url;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
