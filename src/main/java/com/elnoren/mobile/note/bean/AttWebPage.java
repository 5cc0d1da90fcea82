/*
 * Describes a web page link and carries its title, logo and url through a Parcel in that order.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web page attached to a note or a message: its title, logo image and address.
 */
public class AttWebPage implements Parcelable {
    public String title;
    public String logo;
    public String url;
    public String content;

    public AttWebPage() {
    }

    /**
     * Reads the three strings in the same order that writeToParcel writes them, so the two methods
     * must change together.
     */
    public AttWebPage(Parcel in) {
        title = in.readString();
        logo = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeString(url);
    }

    /**
     * Joins title and url with one space; a null part prints as the word null.
     */
    @Override
    public String toString() {
        return title + " " + url;
    }

    public static final Creator<AttWebPage> CREATOR = new Creator<AttWebPage>() {
        @Override
        public AttWebPage createFromParcel(Parcel source) {
            return new AttWebPage(source);
        }

        @Override
        public AttWebPage[] newArray(int size) {
            return new AttWebPage[size];
        }
    };

    /**
     * content has a getter only and is set through the public field.
     */
    public String getContent() {
        return content;
    }
}
