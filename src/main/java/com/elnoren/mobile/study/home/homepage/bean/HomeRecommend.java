/*
 * Holds one home-feed recommendation: a type code, share and recommend counts, and up to four
 * nested objects (a note, topic, group and subject), any of which may be empty. The whole entry
 * can be written to a Parcel and rebuilt through CREATOR. expandData rides along only in memory.
 */
package com.elnoren.mobile.study.home.homepage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteInfo;

public class HomeRecommend implements Parcelable {

    public int type;//类型
    public int shareCount;//分享数量
    public NoteInfo note;//笔记
    public RecommendTopic topic;//话题
    public Group circle;//小组
    /**
     * The field is named data, but its accessors are getStickySubject and setStickySubject.
     */
    public StickySubject data;//主题
    public int recommend;//推荐

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public NoteInfo getNote() {
        return note;
    }

    public void setNote(NoteInfo note) {
        this.note = note;
    }

    public RecommendTopic getTopic() {
        return topic;
    }

    public void setTopic(RecommendTopic topic) {
        this.topic = topic;
    }

    public Group getCircle() {
        return circle;
    }

    public void setCircle(Group circle) {
        this.circle = circle;
    }

    public StickySubject getStickySubject() {
        return data;
    }

    public void setStickySubject(StickySubject data) {
        this.data = data;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    //不需要序列化的数据
    public transient Object expandData;

    /**
     * expandData is never written in writeToParcel, so a copy rebuilt from a Parcel always has it
     * null. The transient keyword affects only Java serialization, not Parcel.
     */
    public Object getExpandData() {
        return expandData;
    }

    public void setExpandData(Object expandData) {
        this.expandData = expandData;
    }

    public HomeRecommend() {
    }


    /**
     * Zero means no file descriptors are carried in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Three ints and four nested objects are written in the exact order the Parcel constructor
        // reads them. Reordering either side shifts every later value.
        dest.writeInt(this.type);
        dest.writeInt(this.shareCount);
        // Each nested object goes through writeParcelable, which accepts null and records the
        // class. It is read back with its declared type's class loader, so an empty slot comes
        // back as null.
        dest.writeParcelable(this.note, flags);
        dest.writeParcelable(this.topic, flags);
        dest.writeParcelable(this.circle, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.recommend);
    }

    public HomeRecommend(Parcel in) {
        this.type = in.readInt();
        this.shareCount = in.readInt();
        this.note = in.readParcelable(NoteInfo.class.getClassLoader());
        this.topic = in.readParcelable(RecommendTopic.class.getClassLoader());
        this.circle = in.readParcelable(Group.class.getClassLoader());
        this.data = in.readParcelable(StickySubject.class.getClassLoader());
        this.recommend = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild entries and to allocate typed arrays.
     */
    public static final Parcelable.Creator<HomeRecommend> CREATOR = new Parcelable.Creator<HomeRecommend>() {
        @Override
        public HomeRecommend createFromParcel(Parcel source) {
            return new HomeRecommend(source);
        }

        @Override
        public HomeRecommend[] newArray(int size) {
            return new HomeRecommend[size];
        }
    };
}
