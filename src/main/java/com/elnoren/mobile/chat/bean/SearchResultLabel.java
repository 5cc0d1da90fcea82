/*
 * Wraps a single label string that marks a search result other than a contact, and moves it
 * through a Parcel as one string.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 除联系人外 搜索结果的显示标识
 */

public class SearchResultLabel implements Parcelable {
    public String label;

    public SearchResultLabel(){}

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
    }

    /**
     * Reads back the one string written by writeToParcel; a null label written there comes back as
     * null.
     */
    public SearchResultLabel(Parcel in) {
        this.label = in.readString();
    }

    /**
     * Rebuilds labels from a Parcel and creates correctly typed arrays when Parcel reads an array
     * of them.
     */
    public static final Creator<SearchResultLabel> CREATOR = new Creator<SearchResultLabel>() {
        @Override
        public SearchResultLabel createFromParcel(Parcel source) {
            return new SearchResultLabel(source);
        }

        @Override
        public SearchResultLabel[] newArray(int size) {
            return new SearchResultLabel[size];
        }
    };
}
