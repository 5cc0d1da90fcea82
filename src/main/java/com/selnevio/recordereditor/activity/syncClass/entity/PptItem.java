/*
 * Carries one slide between Android components as a Parcel. The Parcel constructor must read the
 * fields in exactly the order that writeToParcel writes them: page number, picture address, time,
 * then the selected flag. A change to either method needs the same change in the other, or every
 * later field reads the wrong value.
 */
package com.selnevio.recordereditor.activity.syncClass.entity;

import android.os.Parcel;
import android.os.Parcelable;

/** A slide shown in a synced class: its page, picture and when it was shown ("yyyy-MM-dd HH:mm:ss"). */
public class PptItem implements Parcelable {
    private int pageno;
    private String picurl;
    private String operatetime;
    /**
     * Set by the UI only, yet it still travels through the Parcel as an int, 1 for true and 0 for
     * false.
     */
    private boolean selected;

    public PptItem() {
    }

    public int getPageno() { return pageno; }
    public void setPageno(int pageno) { this.pageno = pageno; }
    public String getPicurl() { return picurl; }
    public void setPicurl(String picurl) { this.picurl = picurl; }
    public String getOperatetime() { return operatetime; }
    public void setOperatetime(String operatetime) { this.operatetime = operatetime; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * Reads back in the same order as writeToParcel, so the two must stay in step.
     */
    protected PptItem(Parcel in) {
        pageno = in.readInt();
        picurl = in.readString();
        operatetime = in.readString();
        // Any stored value other than 1 reads as false.
        selected = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageno);
        dest.writeString(picurl);
        dest.writeString(operatetime);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a Parcelable only through a public static CREATOR, so this field must keep
     * its name and its modifiers.
     */
    public static final Creator<PptItem> CREATOR = new Creator<PptItem>() {
        @Override
        public PptItem createFromParcel(Parcel in) {
            return new PptItem(in);
        }

        @Override
        public PptItem[] newArray(int size) {
            return new PptItem[size];
        }
    };
}
