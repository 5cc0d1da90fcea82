package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A course's settings as the platform answers them: a list of setting entries under "data".
 */
public class CourseSetting implements Parcelable {
    public List<Setting> data = new ArrayList<>();

    public CourseSetting() {
    }

    protected CourseSetting(Parcel in) {
        data = in.createTypedArrayList(Setting.CREATOR);
    }

    public List<Setting> getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseSetting> CREATOR = new Creator<CourseSetting>() {
        @Override
        public CourseSetting createFromParcel(Parcel in) {
            return new CourseSetting(in);
        }

        @Override
        public CourseSetting[] newArray(int size) {
            return new CourseSetting[size];
        }
    };

    /** One setting entry: whether the course's cover is hidden (1) or shown (0). */
    public static class Setting implements Parcelable {
        public int hiddencoursecover;

        public Setting() {
        }

        protected Setting(Parcel in) {
            hiddencoursecover = in.readInt();
        }

        public void setHiddencoursecover(int hiddencoursecover) {
            this.hiddencoursecover = hiddencoursecover;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(hiddencoursecover);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Setting> CREATOR = new Creator<Setting>() {
            @Override
            public Setting createFromParcel(Parcel in) {
                return new Setting(in);
            }

            @Override
            public Setting[] newArray(int size) {
                return new Setting[size];
            }
        };
    }
}
