/*
 * Carries a class's id and name and the user's person id between Android components as a
 * Parcelable. writeToParcel writes the three strings in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order.
 */
package com.elnoren.fanya.aphone.ui.chapter.detail.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a class page is opened with: the class's id and name and the user's person id in it.
 */
public class ClazzParams implements Parcelable {
    public String clazzId;
    public String clazzName;
    public String personId;

    public ClazzParams() {
    }

    /**
     * The read order must match writeToParcel's write order field for field; changing one side
     * only would shift every later value into the wrong field.
     */
    protected ClazzParams(Parcel in) {
        clazzId = in.readString();
        clazzName = in.readString();
        personId = in.readString();
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clazzId);
        dest.writeString(clazzName);
        dest.writeString(personId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClazzParams> CREATOR = new Creator<ClazzParams>() {
        @Override
        public ClazzParams createFromParcel(Parcel in) {
            return new ClazzParams(in);
        }

        @Override
        public ClazzParams[] newArray(int size) {
            return new ClazzParams[size];
        }
    };
}
