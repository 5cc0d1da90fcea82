/*
 * Holds one notice operation record: id, status, insert time, an id code string, top, read state,
 * folder id and send tag. It copies these through an Android Parcel. writeToParcel emits them in a
 * fixed sequence: int, int, long, string, then four ints. The Parcel constructor consumes them in
 * that same sequence, and CREATOR is what Android calls to run it.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeOperInfo implements Parcelable {

       public int id;
       public int status;
       /**
        * Parceled as a long, third in the stream, with no conversion.
        */
       public long insert_time;
       /**
        * The only string field, fourth in the parcel; null passes through as null.
        */
       public String idCode;
       public int top;
       public int isread;
       public int folderId;
       public int sendTag;

    public int getFolderId() {
        return folderId;
    }

    public int getId() {
        return id;
    }

    public String getIdCode() {
        return idCode;
    }

    public long getInsert_time() {
        return insert_time;
    }

    public int getIsread() {
        return isread;
    }

    public int getSendTag() {
        return sendTag;
    }

    public int getStatus() {
        return status;
    }

    public int getTop() {
        return top;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public void setInsert_time(long insert_time) {
        this.insert_time = insert_time;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public void setSendTag(int sendTag) {
        this.sendTag = sendTag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTop(int top) {
        this.top = top;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are packed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id, status, insert_time, idCode, top, isread, folderId, sendTag; the constructor below
        // must keep this exact order and these types.
        dest.writeInt(this.id);
        dest.writeInt(this.status);
        dest.writeLong(this.insert_time);
        dest.writeString(this.idCode);
        dest.writeInt(this.top);
        dest.writeInt(this.isread);
        dest.writeInt(this.folderId);
        // Last value written, so a field added after it must also be read after folderId and
        // sendTag.
        dest.writeInt(this.sendTag);
    }

    /**
     * All ints and insert_time start at 0 and idCode at null.
     */
    public NoticeOperInfo() {
    }

    /**
     * Reads back in the order written; CREATOR invokes this when unpacking.
     */
    public NoticeOperInfo(Parcel in) {
        this.id = in.readInt();
        this.status = in.readInt();
        this.insert_time = in.readLong();
        this.idCode = in.readString();
        this.top = in.readInt();
        this.isread = in.readInt();
        this.folderId = in.readInt();
        this.sendTag = in.readInt();
    }

    public static final Parcelable.Creator<NoticeOperInfo> CREATOR = new Parcelable.Creator<NoticeOperInfo>() {
        @Override
        public NoticeOperInfo createFromParcel(Parcel source) {
            return new NoticeOperInfo(source);
        }

        @Override
        public NoticeOperInfo[] newArray(int size) {
            return new NoticeOperInfo[size];
        }
    };
}
