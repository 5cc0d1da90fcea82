/*
 * Carries what a statistics screen is opened for as a Parcelable. The caller fills it through
 * setters, and the screen reads it back after the Parcel round trip made by writeToParcel, CREATOR
 * and the Parcel constructor.
 */
package com.elnoren.mobile.wifi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a statistics screen is opened for: the kind (1 leave, 2 going out, 3 overtime, 4
 * attendance), the day or month (time), the department (orgId), the page title, and for one
 * person their uid, name and totals (number of times, duration); userCount is the number of
 * people counted.
 */
public class StatisticsParams implements Parcelable {
    /**
     * Same coding as StatisticsSummary.of and the type sent with a statistics page query: 1 leave,
     * 2 going out, 3 overtime, 4 attendance.
     */
    public int type;
    public long time;
    public String orgId;
    public String title;
    /**
     * uid, name, number and duration keep Java's defaults (0, null, 0 and 0.0) until their setters
     * are called.
     */
    public int uid;
    public String name;
    public int number;
    public float duration;
    public int userCount;

    public StatisticsParams() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Nine fields in declaration order, with types int, long, string, string, int, string, int,
     * float, int. The Parcel constructor must read exactly this sequence, since a Parcel holds no
     * field names.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeLong(time);
        dest.writeString(orgId);
        dest.writeString(title);
        dest.writeInt(uid);
        dest.writeString(name);
        dest.writeInt(number);
        dest.writeFloat(duration);
        dest.writeInt(userCount);
    }

    public StatisticsParams(Parcel in) {
        type = in.readInt();
        time = in.readLong();
        orgId = in.readString();
        title = in.readString();
        uid = in.readInt();
        name = in.readString();
        number = in.readInt();
        duration = in.readFloat();
        userCount = in.readInt();
    }

    /**
     * Android looks up CREATOR by this name to rebuild the object, so it must stay public, static
     * and final; newArray only allocates an array of nulls.
     */
    public static final Creator<StatisticsParams> CREATOR = new Creator<StatisticsParams>() {
        public StatisticsParams createFromParcel(Parcel source) {
            return new StatisticsParams(source);
        }

        public StatisticsParams[] newArray(int size) {
            return new StatisticsParams[size];
        }
    };
}
