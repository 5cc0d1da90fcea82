/*
 * Carries the inputs for one quick punch: whether the group has attendance rules, whether card and
 * wifi punching apply, a time sequence number, a location string and a wifi MAC address. automic
 * depends on hasAttendanceRules, because setHasAttendanceRules sets it to 0 when there are rules
 * and 1 when there are none. The Parcel form stores only the booleans, seq and the two strings. On
 * reading, it calls that setter again to recompute automic.
 */
package com.elnoren.mobile.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickPunchParams implements Parcelable {
    public boolean hasAttendanceRules;// 当前签到组是否有考勤规则
    public boolean punchCard;// 是否能用打卡签到
    public int seq;// 时间序号
    public String latLng;// 纬度和经度
    public String wifiMac;// wifi地址
    public int automic;// 考勤规则类型，无考勤规则时设为1

    public boolean wifiPunch;// 是否wifi打卡签到


    public int getAutomic() {
        return automic;
    }

    public String getLatLng() {
        return latLng;
    }

    public int getSeq() {
        return seq;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public boolean isPunchCard() {
        return punchCard;
    }

    public boolean isWifiPunch() {
        return wifiPunch;
    }

    public void setAutomic(int automic) {
        this.automic = automic;
    }

    /**
     * true gives automic 0 and false gives 1. A newly constructed object has hasAttendanceRules
     * false but automic 0 until this setter is called.
     */
    public void setHasAttendanceRules(boolean hasAttendanceRules) {
        this.hasAttendanceRules = hasAttendanceRules;
        this.setAutomic(hasAttendanceRules ? 0 : 1);
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setPunchCard(boolean punchCard) {
        this.punchCard = punchCard;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public void setWifiPunch(boolean wifiPunch) {
        this.wifiPunch = wifiPunch;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * automic is not written. A copy rebuilt from a Parcel derives automic from
     * hasAttendanceRules.
     */
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is one byte, 1 for true. The reader treats any nonzero byte as true.
        dest.writeByte(this.hasAttendanceRules ? (byte) 1 : (byte) 0);
        dest.writeByte(this.punchCard ? (byte) 1 : (byte) 0);
        dest.writeInt(this.seq);
        dest.writeString(this.latLng);
        dest.writeString(this.wifiMac);
        dest.writeByte(this.wifiPunch ? (byte) 1 : (byte) 0);
    }

    public QuickPunchParams() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. automic is set from hasAttendanceRules.
     */
    public QuickPunchParams(Parcel in) {
        // Goes through the setter rather than the field, so automic comes back in step with the
        // flag that was read.
        this.setHasAttendanceRules(in.readByte() != 0);
        this.punchCard = in.readByte() != 0;
        this.seq = in.readInt();
        this.latLng = in.readString();
        this.wifiMac = in.readString();
        this.wifiPunch = in.readByte() != 0;
    }

    /**
     * Android uses this to unparcel the class. createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Creator<QuickPunchParams> CREATOR = new Creator<QuickPunchParams>() {
        public QuickPunchParams createFromParcel(Parcel source) {
            return new QuickPunchParams(source);
        }

        public QuickPunchParams[] newArray(int size) {
            return new QuickPunchParams[size];
        }
    };
}
