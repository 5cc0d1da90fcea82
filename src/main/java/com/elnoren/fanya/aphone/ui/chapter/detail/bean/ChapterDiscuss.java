/*
 * Holds a discussion topic id, a chapter id and a free-form extra string, and carries them between
 * Android components as a Parcelable. writeToParcel writes the three strings in a fixed order and
 * the Parcel constructor reads them back in that same order, so the two must be changed together.
 */
package com.elnoren.fanya.aphone.ui.chapter.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChapterDiscuss implements Parcelable{
    public String bbsid;  //话题id
    public String chapterId; //章节
    public String jsonExtra;

    public ChapterDiscuss(String jsonExtra) {
        this.jsonExtra = jsonExtra;
    }

    public String getBbsid() {
        return bbsid;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getJsonExtra() {
        return jsonExtra;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setJsonExtra(String jsonExtra) {
        this.jsonExtra = jsonExtra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bbsid);
        dest.writeString(this.chapterId);
        dest.writeString(this.jsonExtra);
    }

    public ChapterDiscuss() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; reordering either side would put
     * values into the wrong fields.
     */
    public ChapterDiscuss(Parcel in) {
        this.bbsid = in.readString();
        this.chapterId = in.readString();
        this.jsonExtra = in.readString();
    }

    /**
     * The platform uses this to rebuild instances from a Parcel; it hands the work to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ChapterDiscuss> CREATOR = new Parcelable.Creator<ChapterDiscuss>() {
        @Override
        public ChapterDiscuss createFromParcel(Parcel source) {
            return new ChapterDiscuss(source);
        }

        @Override
        public ChapterDiscuss[] newArray(int size) {
            return new ChapterDiscuss[size];
        }
    };
}
