/*
 * Adds the leave rows of one page to the totals inherited from BaseStatisticsDataParams.
 */
package com.elnoren.mobile.wifi.bean;

import java.util.List;

/**
 * A page of leaves.
 */
public class LeaveParams extends BaseStatisticsDataParams {
    public List<LeaveSsBean> leaveList;

    public List<LeaveSsBean> getLeaveList() {
        return leaveList;
    }
}
