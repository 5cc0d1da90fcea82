package com.elnoren.mobile.kslive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PullLinks from Parcels, in the order {@link PullLinks#writeToParcel} writes them.
 */
public class PullLinksCreator implements Parcelable.Creator<PullLinks> {
    @Override
    public PullLinks createFromParcel(Parcel source) {
        // Reading is left to PullLinks' Parcel constructor, which fixes the field order.
        return new PullLinks(source);
    }

    @Override
    public PullLinks[] newArray(int size) {
        return new PullLinks[size];
    }
}
