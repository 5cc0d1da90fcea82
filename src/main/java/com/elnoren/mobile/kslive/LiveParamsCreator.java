package com.elnoren.mobile.kslive;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds LiveParams from Parcels, in the order {@link LiveParams#writeToParcel} writes them.
 */
public class LiveParamsCreator implements Parcelable.Creator<LiveParams> {
    @Override
    public LiveParams createFromParcel(Parcel source) {
        // Reading is left to LiveParams' Parcel constructor, which fixes the field order.
        return new LiveParams(source);
    }

    @Override
    public LiveParams[] newArray(int size) {
        return new LiveParams[size];
    }
}
