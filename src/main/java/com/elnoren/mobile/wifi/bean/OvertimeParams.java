/*
 * Adds the overtime rows of one page to the totals inherited from BaseStatisticsDataParams.
 */
package com.elnoren.mobile.wifi.bean;

import java.util.List;

/**
 * A page of overtimes.
 */
public class OvertimeParams extends BaseStatisticsDataParams {
    public List<OvertimeSsBean> overtimeList;

    public List<OvertimeSsBean> getOvertimeList() {
        return overtimeList;
    }
}
