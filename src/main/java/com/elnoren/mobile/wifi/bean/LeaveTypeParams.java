package com.elnoren.mobile.wifi.bean;

import android.util.SparseArray;

import java.util.List;

/**
 * The leave types of the department with their counts.
 */
public class LeaveTypeParams {
    public List<LeaveTypeBean> leaveTypeList;

    public List<LeaveTypeBean> getLeaveTypeList() {
        return leaveTypeList;
    }

    /** The names of the types by id, for naming the type of each leave. */
    public SparseArray<String> getLeaveTypes() {
        // Empty, not null, when the list is missing, so lookups just find no name.
        SparseArray<String> types = new SparseArray<>();
        if (leaveTypeList != null) {
            for (LeaveTypeBean bean : leaveTypeList) {
                // SparseArray.put replaces, so when two types share an id the later one's name
                // wins.
                types.put(bean.getId(), bean.getName());
            }
        }
        return types;
    }
}
