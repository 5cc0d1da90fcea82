package com.elnoren.mobile.fanya.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A class's details as the class management service answers them: its student groups.
 */
public class ClassManageInfo {
    public List<ClassManageGroup> group = new ArrayList<>();

    public List<ClassManageGroup> getGroup() {
        return group;
    }
}
