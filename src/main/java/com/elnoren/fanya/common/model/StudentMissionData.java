package com.elnoren.fanya.common.model;

import java.util.List;

/**
 * A group of a class's activities with the activities filed under it.
 */
public class StudentMissionData {
    private StudentMissionGroup group;
    /**
     * The group's activities. Null until setChildList is called, as nothing here creates the list.
     */
    private List<StudentMission> childList;

    public StudentMissionGroup getGroup() {
        return group;
    }

    public void setGroup(StudentMissionGroup group) {
        this.group = group;
    }

    public List<StudentMission> getChildList() {
        return childList;
    }

    public void setChildList(List<StudentMission> childList) {
        this.childList = childList;
    }
}
