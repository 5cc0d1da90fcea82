/*
 * Keeps one class choice of a picker in plain public fields with getters and setters, and carries
 * it through Android's Parcel so it can be put in an Intent or Bundle; writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.elnoren.mobile.fanya.view;

import android.os.Parcel;
import android.os.Parcelable;

/** A class offered in a class picker: its id, its name, a subtitle (the student count) and whether it is the chosen one. */
public class ClazzItem implements Parcelable {
    public String itemId;
    public String title;
    public String subtitle;
    public boolean select;

    public ClazzItem() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: itemId, title, subtitle, then the
     * select byte. A change to one side must be made on the other.
     */
    protected ClazzItem(Parcel in) {
        itemId = in.readString();
        title = in.readString();
        subtitle = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        select = in.readByte() != 0;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemId);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild items, and arrays of them through newArray.
     */
    public static final Creator<ClazzItem> CREATOR = new Creator<ClazzItem>() {
        @Override
        public ClazzItem createFromParcel(Parcel in) {
            return new ClazzItem(in);
        }

        @Override
        public ClazzItem[] newArray(int size) {
            return new ClazzItem[size];
        }
    };
}
