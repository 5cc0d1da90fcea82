/*
 * A title and an icon for a course header entry, passed between components as a Parcelable.
 */
package com.elnoren.mobile.fanya.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a course's header (chapters, courseware, resources, homework): its title and icon.
 */
public class HeaderItem implements Parcelable {
    private String title;
    /**
     * Kept as an int and returned unchanged by getIcon.
     */
    private int icon;

    /**
     * The only public constructor and there are no setters, so title and icon stay as built or as
     * read from a Parcel.
     */
    public HeaderItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * Reads title then icon, the order writeToParcel uses.
     */
    protected HeaderItem(Parcel in) {
        title = in.readString();
        icon = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(icon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds entries from a Parcel through the protected constructor.
     */
    public static final Creator<HeaderItem> CREATOR = new Creator<HeaderItem>() {
        @Override
        public HeaderItem createFromParcel(Parcel in) {
            return new HeaderItem(in);
        }

        @Override
        public HeaderItem[] newArray(int size) {
            return new HeaderItem[size];
        }
    };
}
