package com.elnoren.mobile.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable response whose parcel layout is the base fields first, then one nullable
 * CloudDiskFile1, then the int code.
 */
public class CloudZipResponse extends CloudBaseResponse {

    public CloudDiskFile1 data;
    /** 1 while the folder is being packed, 2 once it is ready (data). */
    public int code;

    public CloudDiskFile1 getData() {
        return data;
    }

    public void setData(CloudDiskFile1 data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
        dest.writeInt(this.code);
    }

    public CloudZipResponse() {
    }

    /**
     * Must read in the same order writeToParcel writes: base fields via super, then data, then code, or every
     * later field shifts.
     */
    public CloudZipResponse(Parcel in) {
        super(in);
        // The class loader is needed so the nested Parcelable can be resolved; a null data written
        // earlier comes back as null.
        this.data = in.readParcelable(CloudDiskFile1.class.getClassLoader());
        this.code = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CloudZipResponse> CREATOR = new Parcelable.Creator<CloudZipResponse>() {
        @Override
        public CloudZipResponse createFromParcel(Parcel source) {
            return new CloudZipResponse(source);
        }

        @Override
        public CloudZipResponse[] newArray(int size) {
            return new CloudZipResponse[size];
        }
    };

    public int getCode() {
        return code;
    }
}
