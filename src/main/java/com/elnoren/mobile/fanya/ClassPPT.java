/*
 * A courseware entry of a class (a PPT file or a folder) that can be passed between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel must handle the five fields
 * in the same order.
 */
package com.elnoren.mobile.fanya;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A PPT task (an activity of a class): its activity id, title and place in the list.
 */
public class ClassPPT implements Parcelable {
    public int aid;
    public String title;
    public int sort;
    /** 0 shared with the course's teachers, 2 private. */
    public int shareType;
    /** 1 for a folder, 0 for a PPT file. */
    public int type;

    /**
     * Gives a fresh instance with aid, sort, shareType and type all 0, so by the field comments it
     * reads as a shared PPT file, not a folder, until set.
     */
    public ClassPPT() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (aid, title, sort, shareType, type);
     * reordering either side would put values into the wrong fields.
     */
    protected ClassPPT(Parcel in) {
        aid = in.readInt();
        title = in.readString();
        sort = in.readInt();
        shareType = in.readInt();
        type = in.readInt();
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * Only type 1 counts as a folder; 0 and any other value read as a file. No setter exists for
     * type, so it comes from the public field or a Parcel.
     */
    public boolean isFolder() {
        return type == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aid);
        dest.writeString(title);
        dest.writeInt(sort);
        dest.writeInt(shareType);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates, leaving each
     * slot null.
     */
    public static final Creator<ClassPPT> CREATOR = new Creator<ClassPPT>() {
        @Override
        public ClassPPT createFromParcel(Parcel in) {
            return new ClassPPT(in);
        }

        @Override
        public ClassPPT[] newArray(int size) {
            return new ClassPPT[size];
        }
    };
}
