package com.elnoren.mobile.wifi.bean;

/**
 * One punch slot of the day: its place (seq, from 1), whether it is on duty (duty 1) or off
 * work (2), and once punched its server id, time (clockinDate, 0 while not punched), place,
 * Wi-Fi, remark and picture.
 */
public class PunchRecord {
    public long id;
    public int seq;
    public int duty;
    public long clockinDate;
    public String clockinAddress;
    public String wifiName;
    public String remark;
    public String picture;

    public long getId() {
        return id;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getDuty() {
        return duty;
    }

    public void setDuty(int duty) {
        this.duty = duty;
    }

    public long getClockinDate() {
        return clockinDate;
    }

    public String getClockinAddress() {
        return clockinAddress;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getRemark() {
        return remark;
    }

    public String getPicture() {
        return picture;
    }

    /** Takes the punch of another record (the server's) into this slot. */
    public void copyPunch(PunchRecord record) {
        // id, time, place, Wi-Fi, remark and picture are taken over even when they are 0 or null,
        // so an unpunched record clears this slot's punch.
        id = record.id;
        clockinDate = record.clockinDate;
        clockinAddress = record.clockinAddress;
        wifiName = record.wifiName;
        remark = record.remark;
        picture = record.picture;
        // A duty of 0 means the server sent none, so the slot keeps its own duty.
        if (record.duty != 0) {
            duty = record.duty;
        }
    }

    // The punch request's fields: department, user, device, its signature, automatic (1) or not,
    // where (longitude,latitude), the Wi-Fi it was made on and when.
    public String deptId;
    public String uid;
    public String device;
    public String msign;
    /**
     * 1 when the punch is automatic; any other value counts as not automatic.
     */
    public int automatic;
    /**
     * Longitude comes first, then latitude, joined by a comma.
     */
    public String clockinLngLat;
    public String wifiMac;
    public String datetime;

    public String getDeptId() {
        return deptId;
    }

    public String getUid() {
        return uid;
    }

    public String getDevice() {
        return device;
    }

    public String getMsign() {
        return msign;
    }

    public int getAutomatic() {
        return automatic;
    }

    public String getClockinLngLat() {
        return clockinLngLat;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public String getDatetime() {
        return datetime;
    }
}
