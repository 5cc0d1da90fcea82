package com.elnoren.mobile.rklive;

import java.util.List;

/** A course's offline download offer: the course and its chapters. */
public class RkCourseEntity {
    /**
     * There are no setters, so these fields keep their defaults unless they are filled from
     * outside this class.
     */
    private int id;
    private RkCourseInfoEntity courseInfoEntity;
    private List<RkChapterEntity> chapterList;

    public int getId() { return id; }
    public RkCourseInfoEntity getCourseInfoEntity() { return courseInfoEntity; }
    public List<RkChapterEntity> getChapterList() { return chapterList; }
}
