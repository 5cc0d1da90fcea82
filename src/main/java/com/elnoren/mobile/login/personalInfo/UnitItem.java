/*
 * One unit bound to the account, carried between components as a Parcelable. The parcel
 * constructor reads fid, name and recoverId in exactly the order writeToParcel writes them, and
 * CREATOR rebuilds items through that constructor.
 */
package com.elnoren.mobile.login.personalInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A unit (school or organisation, fid) bound to the account; a removed one carries the id that
 * takes it back (recoverId).
 */
public class UnitItem implements Parcelable {
    public String fid;
    public String name;
    public long recoverId;

    public UnitItem() {
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public long getRecoverId() {
        return recoverId;
    }

    /**
     * Changing the read order here without the same change in writeToParcel would shift every
     * value read.
     */
    protected UnitItem(Parcel in) {
        fid = in.readString();
        name = in.readString();
        recoverId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fid);
        dest.writeString(name);
        // The long is written last, matching the last read in the parcel constructor.
        dest.writeLong(recoverId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UnitItem> CREATOR = new Creator<UnitItem>() {
        @Override
        public UnitItem createFromParcel(Parcel in) {
            return new UnitItem(in);
        }

        @Override
        public UnitItem[] newArray(int size) {
            return new UnitItem[size];
        }
    };
}
