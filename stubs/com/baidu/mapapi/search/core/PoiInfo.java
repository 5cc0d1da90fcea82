/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: plain classes that keep what the app sets, see README. */
package com.baidu.mapapi.search.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

/** A named place. */
public class PoiInfo implements Parcelable {
    public String name;
    public String address;
    public String city;
    public LatLng location;

    public PoiInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeParcelable(location, flags);
    }

    public PoiInfo(Parcel in) {
        name = in.readString();
        address = in.readString();
        city = in.readString();
        location = in.readParcelable(LatLng.class.getClassLoader());
    }

    public static final Creator<PoiInfo> CREATOR = new Creator<PoiInfo>() {
        public PoiInfo createFromParcel(Parcel source) {
            return new PoiInfo(source);
        }

        public PoiInfo[] newArray(int size) {
            return new PoiInfo[size];
        }
    };
}
