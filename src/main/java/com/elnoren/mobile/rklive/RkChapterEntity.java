package com.elnoren.mobile.rklive;

/**
 * A classic course's chapter kept for offline play: its id, course and download status (2 done).
 */
public class RkChapterEntity {
    public int id;
    public String puid;
    public int courseId;
    public int downloadStatus;

    public int getId() {
        return id;
    }
}
