/*
 * One row of a course's team list as the list code sets it up through setters: a type, a title
 * with its empty flag, and a teacher. id and name are public fields with no accessors.
 */
package com.elnoren.mobile.fanya;

/**
 * One row of a course's team list: a title row (empty or not) or a teacher.
 */
public class CourseManageItem {
    /**
     * The meaning of each type value is kept by the list code, not here.
     */
    private int type;
    private boolean empty;
    private String title;
    private CourseTeacher courseTeacher;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CourseTeacher getCourseTeacher() {
        return courseTeacher;
    }

    public void setCourseTeacher(CourseTeacher courseTeacher) {
        this.courseTeacher = courseTeacher;
    }

    /**
     * Public fields with no getters or setters, read and written directly.
     */
    public String id;
    public String name;
}
