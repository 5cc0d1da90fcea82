/*
 * Holds one integer flag, pushToWeixin, inside a nested ConfigBean, and lets both objects travel
 * through Android Parcel serialization. The outer object writes its config as a nested parcelable
 * and reads it back with ConfigBean's class loader, so the two writeToParcel and
 * Parcel-constructor pairs must stay in step.
 */
package com.elnoren.mobile.fanya.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeiXinSetting implements Parcelable{

    public ConfigBean config;

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public static class ConfigBean implements Parcelable{
        public int pushToWeixin;

        public int getPushToWeixin() {
            return pushToWeixin;
        }

        public void setPushToWeixin(int pushToWeixin) {
            this.pushToWeixin = pushToWeixin;
        }

        public ConfigBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This single int is the whole parcel format of ConfigBean. The Parcel constructor
            // below reads exactly one int back, so any added field must be written and read in the
            // same order in both places.
            dest.writeInt(this.pushToWeixin);
        }

        public ConfigBean(Parcel in) {
            this.pushToWeixin = in.readInt();
        }

        public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
            @Override
            public ConfigBean createFromParcel(Parcel source) {
                return new ConfigBean(source);
            }

            @Override
            public ConfigBean[] newArray(int size) {
                return new ConfigBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the data, so a null config comes back as
        // null from readParcelable.
        dest.writeParcelable(this.config, flags);
    }

    public WeiXinSetting() {
    }

    public WeiXinSetting(Parcel in) {
        // ConfigBean's class loader is passed so that the nested object can be resolved when the
        // parcel is unmarshalled.
        this.config = in.readParcelable(ConfigBean.class.getClassLoader());
    }

    public static final Creator<WeiXinSetting> CREATOR = new Creator<WeiXinSetting>() {
        @Override
        public WeiXinSetting createFromParcel(Parcel source) {
            return new WeiXinSetting(source);
        }

        @Override
        public WeiXinSetting[] newArray(int size) {
            return new WeiXinSetting[size];
        }
    };
}
