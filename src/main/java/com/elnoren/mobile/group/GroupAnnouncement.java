/*
 * Holds one announcement address and lets Android pass it between components as a Parcelable.
 * writeToParcel writes the single string, and CREATOR rebuilds the object through the protected
 * Parcel constructor, which reads that string back.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group's announcement: the address of the notice page that shows it.
 */
public class GroupAnnouncement implements Parcelable {
    public String announcementUrl;

    public GroupAnnouncement() {
    }

    /**
     * Reads the one string that writeToParcel wrote, so a null address comes back as null.
     */
    protected GroupAnnouncement(Parcel in) {
        announcementUrl = in.readString();
    }

    public String getAnnouncementUrl() {
        return announcementUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(announcementUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupAnnouncement> CREATOR = new Creator<GroupAnnouncement>() {
        @Override
        public GroupAnnouncement createFromParcel(Parcel in) {
            return new GroupAnnouncement(in);
        }

        @Override
        public GroupAnnouncement[] newArray(int size) {
            return new GroupAnnouncement[size];
        }
    };
}
