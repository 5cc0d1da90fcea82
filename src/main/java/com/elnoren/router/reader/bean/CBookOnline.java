/*
 * Passes an online book's name, ssid and user name between screens as a Parcelable. It carries no
 * file path or format.
 */
package com.elnoren.router.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A book read online from the platform: its name, id and the reading user's name. */
public class CBookOnline implements Parcelable {
    public String bookName;
    public String ssid;
    public String extraUserName;

    public CBookOnline() {
    }

    public String getBookName() {
        return bookName;
    }

    public String getSsid() {
        return ssid;
    }

    public String getExtraUserName() {
        return extraUserName;
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. A new field has to be added
     * at the same position on both sides.
     */
    protected CBookOnline(Parcel in) {
        bookName = in.readString();
        ssid = in.readString();
        extraUserName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookName);
        dest.writeString(ssid);
        dest.writeString(extraUserName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this creator to rebuild instances. newArray only allocates slots, each of
     * them null.
     */
    public static final Creator<CBookOnline> CREATOR = new Creator<CBookOnline>() {
        @Override
        public CBookOnline createFromParcel(Parcel in) {
            return new CBookOnline(in);
        }

        @Override
        public CBookOnline[] newArray(int size) {
            return new CBookOnline[size];
        }
    };
}
