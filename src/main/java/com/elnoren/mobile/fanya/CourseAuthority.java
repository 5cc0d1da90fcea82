/*
 * A course team member's permission flags, one int per area, that can be sent between Android
 * components as a Parcelable. The constructor from a Parcel reads the nine ints in the order
 * writeToParcel writes them, and the getters and setters expose each one. An instance made with
 * the no-arg constructor starts with every flag 0, which by the class comment means nothing is
 * allowed.
 */
package com.elnoren.mobile.fanya;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a course's team member may do (1 allowed, 0 not): course settings, chapters, homework, exams, notices, discussions, statistics and resources.
 */
public class CourseAuthority implements Parcelable {
    /**
     * Every flag is a plain int, so values other than 0 and 1 are stored and parcelled as they
     * are, without any check.
     */
    private int courseset;
    private int knowledge;
    private int editChapter;
    private int homework;
    private int examine;
    private int notice;
    private int discuss;
    private int statistics;
    private int information;

    public CourseAuthority() {
    }

    /**
     * Must read exactly the order writeToParcel writes: courseset, knowledge, editChapter,
     * homework, examine, notice, discuss, statistics, information. Since all nine are ints, a swap
     * throws no error and silently moves one permission into another field.
     */
    protected CourseAuthority(Parcel in) {
        courseset = in.readInt();
        knowledge = in.readInt();
        editChapter = in.readInt();
        homework = in.readInt();
        examine = in.readInt();
        notice = in.readInt();
        discuss = in.readInt();
        statistics = in.readInt();
        information = in.readInt();
    }

    public int getCourseset() {
        return courseset;
    }

    public void setCourseset(int courseset) {
        this.courseset = courseset;
    }

    public int getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(int knowledge) {
        this.knowledge = knowledge;
    }

    public int getEditChapter() {
        return editChapter;
    }

    public void setEditChapter(int editChapter) {
        this.editChapter = editChapter;
    }

    public int getHomework() {
        return homework;
    }

    public void setHomework(int homework) {
        this.homework = homework;
    }

    public int getExamine() {
        return examine;
    }

    public void setExamine(int examine) {
        this.examine = examine;
    }

    public int getNotice() {
        return notice;
    }

    public void setNotice(int notice) {
        this.notice = notice;
    }

    public int getDiscuss() {
        return discuss;
    }

    public void setDiscuss(int discuss) {
        this.discuss = discuss;
    }

    public int getStatistics() {
        return statistics;
    }

    public void setStatistics(int statistics) {
        this.statistics = statistics;
    }

    public int getInformation() {
        return information;
    }

    public void setInformation(int information) {
        this.information = information;
    }

    /**
     * Adding a field means writing it here and reading it at the same place in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(courseset);
        dest.writeInt(knowledge);
        dest.writeInt(editChapter);
        dest.writeInt(homework);
        dest.writeInt(examine);
        dest.writeInt(notice);
        dest.writeInt(discuss);
        dest.writeInt(statistics);
        dest.writeInt(information);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor; newArray returns an
     * array of nulls.
     */
    public static final Creator<CourseAuthority> CREATOR = new Creator<CourseAuthority>() {
        @Override
        public CourseAuthority createFromParcel(Parcel in) {
            return new CourseAuthority(in);
        }

        @Override
        public CourseAuthority[] newArray(int size) {
            return new CourseAuthority[size];
        }
    };
}
