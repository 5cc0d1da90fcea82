/*
 * A Parcelable holding six strings. writeToParcel and the Parcel constructor handle the fields in
 * the same order, and CREATOR is what Android uses to rebuild the card from a parcel.
 */
package com.elnoren.mobile.wifi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Wi-Fi punch record as a card shared to the user (from a message): who punched, the day,
 * over which Wi-Fi and where.
 */
public class AttWifiCard implements Parcelable {
    public String title;
    public String user;
    public String iconUrl;
    public String clockinDate;
    public String wifiName;
    public String address;

    public AttWifiCard() {
    }

    public String getTitle() {
        return title;
    }

    public String getUser() {
        return user;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getClockinDate() {
        return clockinDate;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getAddress() {
        return address;
    }

    public int describeContents() {
        // 0: the card carries no file descriptors.
        return 0;
    }

    /**
     * The write order must match the Parcel constructor's read order; a new field has to be added
     * in both places at the same position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(user);
        dest.writeString(iconUrl);
        dest.writeString(clockinDate);
        dest.writeString(wifiName);
        dest.writeString(address);
    }

    public AttWifiCard(Parcel in) {
        title = in.readString();
        user = in.readString();
        iconUrl = in.readString();
        clockinDate = in.readString();
        wifiName = in.readString();
        address = in.readString();
    }

    public static final Creator<AttWifiCard> CREATOR = new Creator<AttWifiCard>() {
        public AttWifiCard createFromParcel(Parcel source) {
            return new AttWifiCard(source);
        }

        // Used by Android to rebuild arrays of cards.
        public AttWifiCard[] newArray(int size) {
            return new AttWifiCard[size];
        }
    };
}
