/*
 * Holds a downloaded chapter's identifiers and folder path so a replay screen can be opened on it
 * from an Intent. Setters fill it before it is sent. writeToParcel and the protected Parcel
 * constructor then move the five strings across in one fixed order, and CREATOR rebuilds the
 * object on the receiving side.
 */
package com.elnoren.mobile.rklive;

import android.os.Parcel;
import android.os.Parcelable;

/** A downloaded chapter to replay from its unpacked folder (extra "local_params"). */
public class Rk46LocalParams implements Parcelable {
    private String courseId;
    private String chapterId;
    private String filePath;
    private String courseName;
    private String subRoomId;

    public Rk46LocalParams() {
    }

    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getCourseName() { return courseName; }
    public void setCourseName(String courseName) { this.courseName = courseName; }
    public String getSubRoomId() { return subRoomId; }
    public void setSubRoomId(String subRoomId) { this.subRoomId = subRoomId; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor below: courseId, chapterId,
        // filePath, courseName, subRoomId.
        dest.writeString(courseId);
        dest.writeString(chapterId);
        dest.writeString(filePath);
        dest.writeString(courseName);
        dest.writeString(subRoomId);
    }

    /**
     * Reads the five strings back in writeToParcel's order. A mismatch would swap values silently,
     * for example putting the chapter id into filePath.
     */
    protected Rk46LocalParams(Parcel in) {
        courseId = in.readString();
        chapterId = in.readString();
        filePath = in.readString();
        courseName = in.readString();
        subRoomId = in.readString();
    }

    public static final Creator<Rk46LocalParams> CREATOR = new Creator<Rk46LocalParams>() {
        @Override
        public Rk46LocalParams createFromParcel(Parcel in) {
            return new Rk46LocalParams(in);
        }

        @Override
        public Rk46LocalParams[] newArray(int size) {
            return new Rk46LocalParams[size];
        }
    };
}
