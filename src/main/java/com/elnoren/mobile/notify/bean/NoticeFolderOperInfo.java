/*
 * Holds one folder operation record (id, status, insert time, parent id, name, top, order) and
 * round-trips it through an Android Parcel. writeToParcel and the Parcel constructor use the same
 * fixed sequence: int, int, long, int, string, int, int. CREATOR feeds parcels into that
 * constructor. The getters and setters are plain field access.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeFolderOperInfo implements Parcelable{
   public int id;
   public int status;
   /**
    * The only long field here, parceled with writeLong and read with readLong.
    */
   public long insert_time;
   public int pid;
   public String folderName;
   public int top;
   /**
    * Parceled last, after top.
    */
   public int order;

    public String getFolderName() {
        return folderName;
    }

    public int getId() {
        return id;
    }

    public long getInsert_time() {
        return insert_time;
    }

    public int getOrder() {
        return order;
    }

    public int getPid() {
        return pid;
    }

    public int getStatus() {
        return status;
    }

    public int getTop() {
        return top;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInsert_time(long insert_time) {
        this.insert_time = insert_time;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTop(int top) {
        this.top = top;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel keeps no field names, so the values must be read back in the same order: id,
        // status, insert_time, pid, folderName, top, order. Changing one method without the other
        // corrupts every value after the change.
        dest.writeInt(this.id);
        dest.writeInt(this.status);
        dest.writeLong(this.insert_time);
        dest.writeInt(this.pid);
        // A null folderName is written as a null string and read back as null.
        dest.writeString(this.folderName);
        dest.writeInt(this.top);
        dest.writeInt(this.order);
    }

    /**
     * Needed alongside the Parcel constructor so callers can build an empty record; ints stay 0
     * and folderName stays null.
     */
    public NoticeFolderOperInfo() {
    }

    /**
     * Mirrors writeToParcel read for read; CREATOR calls it.
     */
    public NoticeFolderOperInfo(Parcel in) {
        this.id = in.readInt();
        this.status = in.readInt();
        this.insert_time = in.readLong();
        this.pid = in.readInt();
        this.folderName = in.readString();
        this.top = in.readInt();
        this.order = in.readInt();
    }

    public static final Parcelable.Creator<NoticeFolderOperInfo> CREATOR = new Parcelable.Creator<NoticeFolderOperInfo>() {
        @Override
        public NoticeFolderOperInfo createFromParcel(Parcel source) {
            return new NoticeFolderOperInfo(source);
        }

        @Override
        public NoticeFolderOperInfo[] newArray(int size) {
            return new NoticeFolderOperInfo[size];
        }
    };
}
