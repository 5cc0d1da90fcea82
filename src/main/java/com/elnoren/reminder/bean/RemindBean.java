package com.elnoren.reminder.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reminder: what it is about and when it goes off; id and creatTime are its id and creation time
 * on the device once kept.
 */
public class RemindBean implements Parcelable {
    public int id;
    public String title;
    public long remindTime;
    public long creatTime;

    public RemindBean() {
    }

    protected RemindBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        remindTime = in.readLong();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public long getRemindTime() {
        return remindTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeLong(remindTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemindBean> CREATOR = new Creator<RemindBean>() {
        @Override
        public RemindBean createFromParcel(Parcel in) {
            return new RemindBean(in);
        }

        @Override
        public RemindBean[] newArray(int size) {
            return new RemindBean[size];
        }
    };
}
