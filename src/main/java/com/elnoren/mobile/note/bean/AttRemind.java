/*
 * Carries a reminder through a Parcel field by field: remindId, then creatTime, then the nested
 * RemindBean.
 */
package com.elnoren.mobile.note.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.reminder.bean.RemindBean;

/**
 * A reminder attached to a notice: the reminder to set up (remindBean) until it is kept on the
 * device, then its id there (remindId), and when it was made.
 */
public class AttRemind implements Parcelable {
    public int remindId;
    public long creatTime;
    public RemindBean remindBean;

    public AttRemind() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes; changing one side without the other
     * shifts every later field. The RemindBean class loader is passed so the nested parcelable can
     * be found.
     */
    protected AttRemind(Parcel in) {
        remindId = in.readInt();
        creatTime = in.readLong();
        remindBean = in.readParcelable(RemindBean.class.getClassLoader());
    }

    public int getRemindId() {
        return remindId;
    }

    public void setRemindId(int remindId) {
        this.remindId = remindId;
    }

    /**
     * creatTime has no setter; it is set through the public field or from the parcel.
     */
    public long getCreatTime() {
        return creatTime;
    }

    public RemindBean getRemindBean() {
        return remindBean;
    }

    public void setRemindBean(RemindBean remindBean) {
        this.remindBean = remindBean;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(remindId);
        dest.writeLong(creatTime);
        // writeParcelable accepts a null remindBean, and readParcelable then gives back null.
        dest.writeParcelable(remindBean, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttRemind> CREATOR = new Creator<AttRemind>() {
        @Override
        public AttRemind createFromParcel(Parcel in) {
            return new AttRemind(in);
        }

        @Override
        public AttRemind[] newArray(int size) {
            return new AttRemind[size];
        }
    };
}
