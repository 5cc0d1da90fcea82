/*
 * Keeps the given list as is; the getter returns that same reference, null included.
 */
package com.elnoren.mobile.wifi.apiresponse;

import com.elnoren.mobile.wifi.bean.RemindInfo;

import java.util.List;

/**
 * The account's punch reminders.
 */
public class WiFiReminder {
    public List<RemindInfo> remindInfoList;

    public WiFiReminder(List<RemindInfo> remindInfoList) {
        this.remindInfoList = remindInfoList;
    }

    public List<RemindInfo> getRemindInfoList() {
        return remindInfoList;
    }
}
