package com.elnoren.mobile.wifi.bean;

import java.util.List;

/**
 * A page of times going out.
 */
public class OutParams extends BaseStatisticsDataParams {
    /**
     * Returned as it came; null is not replaced with an empty list.
     */
    public List<OutSsBean> goOutList;

    public List<OutSsBean> getGoOutList() {
        return goOutList;
    }
}
