/*
 * Room stores each instance as a row of the ClazzCache table under the composite key puid, classId
 * and courseId. Rows differ whenever any one of the three values differs, so the same classId can
 * appear under several courseIds or puids. The same object is Parcelable, so a cached row can be
 * passed between components. writeToParcel and the Parcel constructor must list the fourteen
 * fields in the same order and with matching types, because Parcel values carry no names.
 */
package com.elnoren.mobile.course.persistence.db;

import android.arch.persistence.room.Entity;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

//此类为缓存到数据库中的课程对象
@Entity(tableName = "ClazzCache", primaryKeys = {"puid", "classId", "courseId"})
public class ClazzCache implements Parcelable {
    //课程Id
    @NonNull
    public String courseId;
    //班级Id
    @NonNull
    public String classId;
    //是否为镜像班级
    public int isMirror;
    public String fid;
    //课程聊天组Id
    public String chatid;
    //课程讨论组Id
    public String bbsid;
    //课程名称
    public String courseName;
    //班级名称
    public String clazzName;
    public String teacherfactor;
    //课程封面地址
    public String imgUrl;
    //当前用户在此课程班级中的角色
    public int role = 4;
    //当前用户在此课程班级中的Id
    public String personid;

    // puid is part of the composite key with classId and courseId, so, like them, it is marked
    // non-null. The key order is puid, classId, courseId.
    @NonNull
    public String puid;
    //课程信息更新的时间
    public long updateTime;

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClazzName() {
        return clazzName;
    }

    public void setClazzName(String clazzName) {
        this.clazzName = clazzName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getIsMirror() {
        return isMirror;
    }

    public void setIsMirror(int isMirror) {
        this.isMirror = isMirror;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getTeacherfactor() {
        return teacherfactor;
    }

    public void setTeacherfactor(String teacherfactor) {
        this.teacherfactor = teacherfactor;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseId);
        dest.writeString(this.classId);
        // isMirror and role are ints and updateTime is a long, so each needs the matching readInt
        // or readLong at the same position in the Parcel constructor, or every later field is
        // misread.
        dest.writeInt(this.isMirror);
        dest.writeString(this.fid);
        dest.writeString(this.chatid);
        dest.writeString(this.bbsid);
        dest.writeString(this.courseName);
        dest.writeString(this.clazzName);
        dest.writeString(this.teacherfactor);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.role);
        dest.writeString(this.personid);
        dest.writeString(this.puid);
        dest.writeLong(this.updateTime);
    }

    // A bare instance keeps role at its initial 4 and leaves isMirror and updateTime at 0 until
    // they are set. The Parcel constructor replaces role with whatever value was written.
    public ClazzCache() {
    }

    // The reads follow the exact write order of writeToParcel, so a new field must be inserted at
    // the same position in both methods.
    public ClazzCache(Parcel in) {
        this.courseId = in.readString();
        this.classId = in.readString();
        this.isMirror = in.readInt();
        this.fid = in.readString();
        this.chatid = in.readString();
        this.bbsid = in.readString();
        this.courseName = in.readString();
        this.clazzName = in.readString();
        this.teacherfactor = in.readString();
        this.imgUrl = in.readString();
        this.role = in.readInt();
        this.personid = in.readString();
        this.puid = in.readString();
        this.updateTime = in.readLong();
    }

    // Android rebuilds ClazzCache objects and arrays from a Parcel through this creator, which
    // calls the Parcel constructor.
    public static final Creator<ClazzCache> CREATOR = new Creator<ClazzCache>() {
        @Override
        public ClazzCache createFromParcel(Parcel source) {
            return new ClazzCache(source);
        }

        @Override
        public ClazzCache[] newArray(int size) {
            return new ClazzCache[size];
        }
    };
}
