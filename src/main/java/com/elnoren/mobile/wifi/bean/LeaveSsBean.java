package com.elnoren.mobile.wifi.bean;

/**
 * One leave: its leave type id besides the common row fields.
 */
public class LeaveSsBean extends BaseStatisticsBean {
    /**
     * Only an id; its name comes from LeaveTypeParams.getLeaveTypes.
     */
    public int leaveType;

    public int getLeaveType() {
        return leaveType;
    }
}
