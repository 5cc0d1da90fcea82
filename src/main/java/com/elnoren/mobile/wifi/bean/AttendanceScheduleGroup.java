/*
 * Holds one attendance schedule group (ids, timestamps, schedule times kept as strings, and int
 * flags) and carries it between Android components as a Parcelable. Equality and hashCode look
 * only at name, and equals compares it ignoring case, with empty names counted as equal.
 * writeToParcel and the Parcel constructor move the fields in the same fixed order, because a
 * Parcel is read back by position. CREATOR rebuilds instances through that constructor.
 */
package com.elnoren.mobile.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lib.common.util.StringUtils2;

public class AttendanceScheduleGroup implements Parcelable {
    public int id;
    public long inserttime;
    public String name;
    public int punchStatus;
    public long updatetime;

    public int index;
    public long punchDate;// 考勤日期

    public String breakEndTime;// 午间休息结束时间
    public String breakStartTime;// 午间休息开始时间
    public int deptId;// 部门ID
    public String endTime;// 结束时间
    public String groupName;// 排班组名称
    public int hasNoonBreak;// 是否有午间休息
    public int scheduleNum;// 班次
    public String secondEndTime;// 第二次上下班结束时间
    public String secondStartTime;// 第二次上下班开始时间
    public String startTime;// 上班开始时间


    public AttendanceScheduleGroup() {
    }

    /**
     * Returns true when both names are empty by StringUtils2.isEmpty, and false when only one is
     * empty. Otherwise it compares them ignoring case, so "Day" and "DAY" match while "" and "Day"
     * do not.
     */
    private boolean equalsName(String selfNumber, String targetNumber) {
        if (StringUtils2.isEmpty(selfNumber) && StringUtils2.isEmpty(targetNumber)) {
            return true;
        }
        return !(StringUtils2.isEmpty(selfNumber) || StringUtils2.isEmpty(targetNumber)) && selfNumber.equalsIgnoreCase(targetNumber);
    }

    /**
     * Only name takes part, so two groups with different ids, dates or times are still equal when
     * their names are "A" and "a".
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AttendanceScheduleGroup) {
            AttendanceScheduleGroup target = (AttendanceScheduleGroup) obj;
            return equalsName(this.name, target.getName());
        }
        return false;
    }

    public String getBreakEndTime() {
        return breakEndTime;
    }

    public String getBreakStartTime() {
        return breakStartTime;
    }

    public int getDeptId() {
        return deptId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getHasNoonBreak() {
        return hasNoonBreak;
    }

    public int getId() {
        return this.id;
    }

    public int getIndex() {
        return index;
    }

    public long getInserttime() {
        return this.inserttime;
    }

    public String getName() {
        return this.name;
    }

    public long getPunchDate() {
        return punchDate;
    }

    public int getPunchStatus() {
        return this.punchStatus;
    }

    public int getScheduleNum() {
        return scheduleNum;
    }

    public String getSecondEndTime() {
        return secondEndTime;
    }

    public String getSecondStartTime() {
        return secondStartTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getUpdatetime() {
        return this.updatetime;
    }

    /**
     * Returns 0 when name is null, the same as for an empty name, which equals treats as
     * equal to null.
     */
    public int hashCode() {
        return this.name == null ? 0 : this.name.hashCode();
    }

    public void setBreakEndTime(String breakEndTime) {
        this.breakEndTime = breakEndTime;
    }

    public void setBreakStartTime(String breakStartTime) {
        this.breakStartTime = breakStartTime;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setHasNoonBreak(int hasNoonBreak) {
        this.hasNoonBreak = hasNoonBreak;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInserttime(long inserttime) {
        this.inserttime = inserttime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPunchDate(long punchDate) {
        this.punchDate = punchDate;
    }

    public void setPunchStatus(int punchStatus) {
        this.punchStatus = punchStatus;
    }

    public void setScheduleNum(int scheduleNum) {
        this.scheduleNum = scheduleNum;
    }

    public void setSecondEndTime(String secondEndTime) {
        this.secondEndTime = secondEndTime;
    }

    public void setSecondStartTime(String secondStartTime) {
        this.secondStartTime = secondStartTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Writes 17 values in a fixed order: id, inserttime, name, punchStatus, updatetime, index,
     * punchDate, then the break, department, start/end and group values, then scheduleNum and the
     * second shift times. The Parcel constructor reads them back in exactly this order, so a new
     * field has to go at the same position in both.
     */
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(this.id);
        dest.writeLong(this.inserttime);
        dest.writeString(this.name);
        dest.writeInt(this.punchStatus);
        dest.writeLong(this.updatetime);
        dest.writeInt(this.index);
        dest.writeLong(this.punchDate);

        dest.writeString(this.breakEndTime);
        dest.writeString(this.breakStartTime);
        dest.writeInt(this.deptId);
        dest.writeString(this.endTime);
        // startTime is written after endTime, which differs from the declaration order. The
        // constructor reads them in this same order.
        dest.writeString(this.startTime);
        dest.writeString(this.groupName);
        dest.writeInt(this.hasNoonBreak);

        dest.writeInt(this.scheduleNum);
        dest.writeString(this.secondEndTime);
        dest.writeString(this.secondStartTime);

    }

    /**
     * Reads the values in the order writeToParcel wrote them. If one read is out of place, every
     * later value lands in the wrong field; for example, reading startTime before endTime would
     * swap the two times.
     */
    public AttendanceScheduleGroup(Parcel in) {
        this.id = in.readInt();
        this.inserttime = in.readLong();
        this.name = in.readString();
        this.punchStatus = in.readInt();
        this.updatetime = in.readLong();
        this.index = in.readInt();
        this.punchDate = in.readLong();

        this.breakEndTime = in.readString();
        this.breakStartTime = in.readString();
        this.deptId = in.readInt();
        this.endTime = in.readString();
        this.startTime = in.readString();
        this.groupName = in.readString();

        this.hasNoonBreak = in.readInt();
        this.scheduleNum = in.readInt();

        this.secondEndTime = in.readString();
        this.secondStartTime = in.readString();

    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up to unparcel the class. createFromParcel hands the Parcel to the
     * Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<AttendanceScheduleGroup> CREATOR = new Creator<AttendanceScheduleGroup>() {
        public AttendanceScheduleGroup createFromParcel(Parcel source) {
            return new AttendanceScheduleGroup(source);
        }

        public AttendanceScheduleGroup[] newArray(int size) {
            return new AttendanceScheduleGroup[size];
        }
    };
}
