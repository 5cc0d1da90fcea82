package com.elnoren.mobile.wifi.apiresponse;

import com.elnoren.mobile.wifi.bean.AttendanceRules;

/**
 * The user's punch group today: its name and its attendance schedule.
 */
public class AttendanceRulesBean {
    /**
     * This is a plain holder read from the answer's data; nothing here checks for nulls.
     */
    public String groupName;
    public AttendanceRules attendSchedule;

    public String getGroupName() {
        return groupName;
    }

    public AttendanceRules getAttendSchedule() {
        return attendSchedule;
    }
}
