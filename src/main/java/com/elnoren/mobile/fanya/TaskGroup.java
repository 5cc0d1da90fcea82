package com.elnoren.mobile.fanya;

/**
 * A group of a course's activities (tasks), shown as one row of the class task list.
 */
public class TaskGroup {
    /**
     * Both fields are null until they are set.
     */
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
