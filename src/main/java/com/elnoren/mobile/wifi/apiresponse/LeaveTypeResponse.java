/*
 * getData never returns null: a missing data gives an empty holder, whose userList is still null,
 * so callers must check the list.
 */
package com.elnoren.mobile.wifi.apiresponse;

import com.elnoren.mobile.wifi.bean.LeaveBean;

import java.util.List;

/**
 * A page of the leave ranking.
 */
public class LeaveTypeResponse extends WiFiBaseResponse {
    public static class LeaveRankingData {
        public List<LeaveBean> userList;

        public List<LeaveBean> getUserList() {
            return userList;
        }
    }

    public LeaveRankingData data;

    public LeaveRankingData getData() {
        return data == null ? new LeaveRankingData() : data;
    }
}
