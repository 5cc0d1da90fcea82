package com.elnoren.mobile.webapp.bean;

import java.util.List;

/**
 * A course's chapters as a page sends them: the course id, its chapters and the one that is open.
 */
public class ChapterDetails {
    public String id;
    public int activeIndex;
    public List<ChapterList> chapterList;

    public static class ChapterList {
        public String id;

        public String getId() {
            return id;
        }
    }

    public String getId() {
        return id;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public List<ChapterList> getChapterList() {
        return chapterList;
    }
}
