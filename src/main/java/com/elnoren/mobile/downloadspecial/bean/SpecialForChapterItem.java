package com.elnoren.mobile.downloadspecial.bean;

/**
 * A chapter of a subject package picked for download: its id, title and status (1: downloaded).
 */
public class SpecialForChapterItem {
    public String chapterId;
    public String title;
    /**
     * Only 1 means downloaded. No other value is told apart here.
     */
    public int status;

    public int getStatus() {
        return status;
    }
}
