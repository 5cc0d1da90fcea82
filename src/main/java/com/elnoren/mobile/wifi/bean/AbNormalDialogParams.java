package com.elnoren.mobile.wifi.bean;

/**
 * What the abnormal punch dialog shows: a late punch (laterPunch) or a punch refused because
 * the device punched for another account (deviceAbnormal), and the punch's time, place, Wi-Fi,
 * remark and picture; viewRemark shows a punch's remark without punching.
 */
public class AbNormalDialogParams {
    /**
     * No setter changes laterPunch or deviceAbnormal, so only the two-argument constructor sets
     * them.
     */
    public boolean laterPunch;
    public boolean deviceAbnormal;
    public String clockTime;
    public String remark;
    public String picture;
    public String wifiName;
    public String location;
    /**
     * viewRemark is false unless set, so the dialog is for a punch by default.
     */
    public boolean viewRemark;

    /**
     * This constructor leaves both flags false, so the dialog shows neither a late punch nor a
     * refused one.
     */
    public AbNormalDialogParams() {
    }

    public AbNormalDialogParams(boolean laterPunch, boolean deviceAbnormal) {
        this.laterPunch = laterPunch;
        this.deviceAbnormal = deviceAbnormal;
    }

    public boolean isLaterPunch() {
        return laterPunch;
    }

    public boolean isDeviceAbnormal() {
        return deviceAbnormal;
    }

    public String getClockTime() {
        return clockTime;
    }

    public void setClockTime(String clockTime) {
        this.clockTime = clockTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isViewRemark() {
        return viewRemark;
    }

    public void setViewRemark(boolean viewRemark) {
        this.viewRemark = viewRemark;
    }
}
