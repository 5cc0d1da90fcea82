/*
 * Holds one schedule item as a plain bean with getters and setters, and moves it between
 * components as a single JSON string. writeToParcel and toString both serialize through the shared
 * Gson instance, and CREATOR parses that string back. The Parcel therefore carries whatever Gson
 * writes rather than a fixed field order.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.json.GsonProvider;

/**
 * A schedule item of the user (a to-do): its title and remark, when it happens and when to be
 * reminded, its priority (0 low, 1 middle, 2 high) and label, whether it is read and done, the
 * attachment it was made from (as JSON) and its place in the list. It travels in a Parcel as its
 * JSON, and {@link #toString()} is that JSON.
 */
public class ScheduleInfo implements Parcelable {
    public int id;
    public String account;
    public String title;
    public String content;
    public long happentime;
    public long remindtime;
    public int remindState;
    public int priority;
    public int prioritynew;
    public String priorityname;
    public String lable;
    public int lableId;
    public String attContent;
    public long creattime;
    public int readstate;
    public int donestate;
    public int orderposition;

    /**
     * Gson builds items through this no-argument constructor, so keys missing from the JSON leave
     * their fields at 0 or null.
     */
    public ScheduleInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Unlike the other getters, this one turns a null title into an empty string, so callers can
     * show or compare it without a null check.
     */
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getHappentime() {
        return happentime;
    }

    public void setHappentime(long happentime) {
        this.happentime = happentime;
    }

    public long getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(long remindtime) {
        this.remindtime = remindtime;
    }

    public int getRemindState() {
        return remindState;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPrioritynew() {
        return prioritynew;
    }

    public void setPrioritynew(int prioritynew) {
        this.prioritynew = prioritynew;
    }

    public String getPriorityname() {
        return priorityname;
    }

    public void setPriorityname(String priorityname) {
        this.priorityname = priorityname;
    }

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public int getLableId() {
        return lableId;
    }

    public void setLableId(int lableId) {
        this.lableId = lableId;
    }

    public String getAttContent() {
        return attContent;
    }

    public void setAttContent(String attContent) {
        this.attContent = attContent;
    }

    public long getCreattime() {
        return creattime;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }

    public int getReadstate() {
        return readstate;
    }

    public void setReadstate(int readstate) {
        this.readstate = readstate;
    }

    public int getDonestate() {
        return donestate;
    }

    public void setDonestate(int donestate) {
        this.donestate = donestate;
    }

    public int getOrderposition() {
        return orderposition;
    }

    public void setOrderposition(int orderposition) {
        this.orderposition = orderposition;
    }

    /**
     * Returns the same JSON the Parcel carries, so a logged item shows every field Gson writes.
     */
    @Override
    public String toString() {
        return GsonProvider.getGson().toJson(this);
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are ignored and the whole item becomes one string, so any field Gson skips is lost
     * in transit.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    /**
     * Reads the single string written by writeToParcel and parses it with the same Gson. Both ends
     * must agree on field names, because a renamed field arrives at its default.
     */
    public static final Creator<ScheduleInfo> CREATOR = new Creator<ScheduleInfo>() {
        @Override
        public ScheduleInfo createFromParcel(Parcel in) {
            return GsonProvider.getGson().fromJson(in.readString(), ScheduleInfo.class);
        }

        @Override
        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }
    };
}
