/*
 * Parcel creator for ClearCacheData. createFromParcel hands the Parcel to ClearCacheData's own
 * constructor, which fixes the read order. newArray makes arrays of the requested size.
 */
package com.elnoren.mobile.main.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link ClearCacheData} from a Parcel.
 */
public class ClearCacheDataCreator implements Parcelable.Creator<ClearCacheData> {
    @Override
    public ClearCacheData createFromParcel(Parcel in) {
        return new ClearCacheData(in);
    }

    @Override
    public ClearCacheData[] newArray(int size) {
        return new ClearCacheData[size];
    }
}
