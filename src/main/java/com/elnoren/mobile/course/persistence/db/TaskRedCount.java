/*
 * Stores one row for each pair of aid and puid in the course_task_red_count table. Each row links
 * to a course and class and keeps an int read state and a long start time for finding new
 * activities. The same object is Parcelable: writeToParcel and the Parcel constructor share one
 * six-field order, four strings first, then the int and the long.
 */
package com.elnoren.mobile.course.persistence.db;

import android.arch.persistence.room.Entity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

//此类为课程任务中红圈提示类
@Entity(tableName = "course_task_red_count", primaryKeys = {"aid","puid"})
public class TaskRedCount implements Parcelable {

    // Both key fields carry @NonNull to match the composite key declared on the entity. Two rows
    // with the same aid but different puid stay separate.
    @NonNull
    public String aid;
    @NonNull
    public String puid;
    public String courseId;
    public String classId;
    //阅读状态
    public int read;
    //新活动查询起始时间
    public long startTime;

    @NonNull
    public String getAid() {
        return aid;
    }

    public void setAid(@NonNull String aid) {
        this.aid = aid;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    @NonNull
    public String getPuid() {
        return puid;
    }

    public void setPuid(@NonNull String puid) {
        this.puid = puid;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is aid, puid, courseId, classId, read, startTime, and the Parcel
        // constructor must read that same sequence with the same types.
        dest.writeString(this.aid);
        dest.writeString(this.puid);
        dest.writeString(this.courseId);
        dest.writeString(this.classId);
        dest.writeInt(this.read);
        dest.writeLong(this.startTime);
    }

    public TaskRedCount() {
    }

    public TaskRedCount(Parcel in) {
        this.aid = in.readString();
        this.puid = in.readString();
        this.courseId = in.readString();
        this.classId = in.readString();
        this.read = in.readInt();
        this.startTime = in.readLong();
    }

    // Android recreates TaskRedCount objects and arrays from a Parcel through this creator, which
    // calls the Parcel constructor.
    public static final Creator<TaskRedCount> CREATOR = new Creator<TaskRedCount>() {
        @Override
        public TaskRedCount createFromParcel(Parcel source) {
            return new TaskRedCount(source);
        }

        @Override
        public TaskRedCount[] newArray(int size) {
            return new TaskRedCount[size];
        }
    };
}
