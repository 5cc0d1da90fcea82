/*
 * Holds a course chat's ids and display data in nine fields with plain accessors, and moves them
 * through a Parcel. The parcel constructor and writeToParcel walk the fields in the same order,
 * mixing strings and ints. Reading an int where a string was written would shift every later
 * field, so both sides must change together.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The course and class a course chat belongs to.
 */
public class ChatCourseInfo implements Parcelable {
    private String chatid;
    private String courseid;
    private String classid;
    private String coursename;
    private String clazzName;
    private String imageUrl;
    /**
     * Kept as an int and parcelled with readInt and writeInt, not as a string.
     */
    private int isMirror;
    private String teacherfactor;
    private int classscore;

    public ChatCourseInfo() {
    }

    public String getChatid() { return chatid; }
    public void setChatid(String chatid) { this.chatid = chatid; }
    public String getCourseid() { return courseid; }
    public void setCourseid(String courseid) { this.courseid = courseid; }
    public String getClassid() { return classid; }
    public void setClassid(String classid) { this.classid = classid; }
    public String getCoursename() { return coursename; }
    public void setCoursename(String coursename) { this.coursename = coursename; }
    public String getClazzName() { return clazzName; }
    public void setClazzName(String clazzName) { this.clazzName = clazzName; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getIsMirror() { return isMirror; }
    public void setIsMirror(int isMirror) { this.isMirror = isMirror; }
    public String getTeacherfactor() { return teacherfactor; }
    public void setTeacherfactor(String teacherfactor) { this.teacherfactor = teacherfactor; }
    public int getClassscore() { return classscore; }
    public void setClassscore(int classscore) { this.classscore = classscore; }

    /**
     * Order: six strings, then isMirror, teacherfactor and classscore, the same order
     * writeToParcel uses.
     */
    protected ChatCourseInfo(Parcel in) {
        chatid = in.readString();
        courseid = in.readString();
        classid = in.readString();
        coursename = in.readString();
        clazzName = in.readString();
        imageUrl = in.readString();
        isMirror = in.readInt();
        teacherfactor = in.readString();
        classscore = in.readInt();
    }

    /**
     * Each write here has a matching read at the same position in the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chatid);
        dest.writeString(courseid);
        dest.writeString(classid);
        dest.writeString(coursename);
        dest.writeString(clazzName);
        dest.writeString(imageUrl);
        dest.writeInt(isMirror);
        dest.writeString(teacherfactor);
        dest.writeInt(classscore);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances from a parcel through the protected constructor.
     */
    public static final Creator<ChatCourseInfo> CREATOR = new Creator<ChatCourseInfo>() {
        @Override
        public ChatCourseInfo createFromParcel(Parcel in) {
            return new ChatCourseInfo(in);
        }

        @Override
        public ChatCourseInfo[] newArray(int size) {
            return new ChatCourseInfo[size];
        }
    };
}
