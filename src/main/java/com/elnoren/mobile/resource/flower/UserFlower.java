/*
 * Wraps a user's id and their UserFlowerData so both pass between screens in one Parcel, the
 * nested counts written with writeParcelable.
 */
package com.elnoren.mobile.resource.flower;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's counts (see {@link UserFlowerData}) as passed between screens.
 */
public class UserFlower implements Parcelable {
    public String uid;
    public UserFlowerData count;

    public UserFlower() {
    }

    public UserFlowerData getCount() {
        return count;
    }

    protected UserFlower(Parcel in) {
        uid = in.readString();
        // The class loader lets the Parcel find UserFlowerData's CREATOR; a null count written by
        // writeParcelable comes back as null.
        count = in.readParcelable(UserFlowerData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeParcelable(count, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserFlower> CREATOR = new Creator<UserFlower>() {
        @Override
        public UserFlower createFromParcel(Parcel in) {
            return new UserFlower(in);
        }

        @Override
        public UserFlower[] newArray(int size) {
            return new UserFlower[size];
        }
    };
}
