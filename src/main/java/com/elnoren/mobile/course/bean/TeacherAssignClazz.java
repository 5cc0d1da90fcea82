package com.elnoren.mobile.course.bean;

import java.util.ArrayList;

/** A class of a course as its teachers manage it: id, name and the ids of the teachers it is assigned to. */
public class TeacherAssignClazz {
    public String id;
    public String name;
    /**
     * assignIds stays null until it is set. A membership check must handle null before calling
     * contains.
     */
    public ArrayList<String> assignIds;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getAssignIds() {
        return assignIds;
    }
}
