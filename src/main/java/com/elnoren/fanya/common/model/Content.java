package com.elnoren.fanya.common.model;

/**
 * One entry of a class's contents, listed on the student course's "more" page.
 */
public class Content {
    /**
     * Shown as its row's text by StudentCourseContentAdapter; a null name shows as empty.
     */
    public String name;
}
