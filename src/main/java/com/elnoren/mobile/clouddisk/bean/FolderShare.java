/*
 * A folder share record whose rw part Room flattens into columns prefixed folder_share_rw_ when
 * the record is embedded, and which can be passed between components as a Parcelable. The record
 * and its nested ShareRw each write their fields to a Parcel and read them back in the same order.
 * Adding a field therefore means changing both the writer and the Parcel constructor together.
 * Nullable Long fields go through writeValue and readValue, so a null time survives the round
 * trip.
 */
package com.elnoren.mobile.clouddisk.bean;

import android.arch.persistence.room.Embedded;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The share of a cloud-disk folder: who owns it, its share id and time, and the shared
 * read-write ("rw") part with its invite code. Stored in cloud_disk under the folder_share_ prefix.
 */
public class FolderShare implements Parcelable {
    public String owner;
    public String restype;
    public String fType;
    public String weburl;
    public String name;
    public String shareid;
    public String end;
    public String type;
    /**
     * Boxed Long, so an unset start time stays null.
     */
    public Long begin;
    @Embedded(prefix = "folder_share_rw_")
    public ShareRw rw;

    public FolderShare() {
    }

    public String getShareid() {
        return shareid;
    }

    /**
     * Null unless it was set or read back from a Parcel that held one.
     */
    public ShareRw getRw() {
        return rw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(owner);
        dest.writeString(restype);
        dest.writeString(fType);
        dest.writeString(weburl);
        dest.writeString(name);
        dest.writeString(shareid);
        dest.writeString(end);
        dest.writeString(type);
        // writeValue tags the value's type, so a null begin is written and read back as null,
        // where writeLong would throw while unboxing it.
        dest.writeValue(begin);
        // The nested share writes itself through its own writeToParcel; the reader passes
        // ShareRw's class loader so that its CREATOR can be found.
        dest.writeParcelable(rw, flags);
    }

    public FolderShare(Parcel in) {
        owner = in.readString();
        restype = in.readString();
        fType = in.readString();
        weburl = in.readString();
        name = in.readString();
        shareid = in.readString();
        end = in.readString();
        type = in.readString();
        begin = (Long) in.readValue(Long.class.getClassLoader());
        rw = in.readParcelable(ShareRw.class.getClassLoader());
    }

    public static final Creator<FolderShare> CREATOR = new Creator<FolderShare>() {
        @Override
        public FolderShare createFromParcel(Parcel source) {
            return new FolderShare(source);
        }

        @Override
        public FolderShare[] newArray(int size) {
            return new FolderShare[size];
        }
    };

    /** The read-write share of a folder: the share it belongs to, its join page and invite code. */
    public static class ShareRw implements Parcelable {
        public String joinpage;
        public String inviteCode;
        public String shareid;
        public Long startTime;
        public Long endTime;
        public String resid;

        public ShareRw() {
        }

        public String getShareid() {
            return shareid;
        }

        public String getResid() {
            return resid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(joinpage);
            dest.writeString(inviteCode);
            dest.writeString(shareid);
            dest.writeValue(startTime);
            dest.writeValue(endTime);
            dest.writeString(resid);
        }

        /**
         * Reads in the writer's order: three strings, two nullable Longs through readValue, then
         * resid.
         */
        public ShareRw(Parcel in) {
            joinpage = in.readString();
            inviteCode = in.readString();
            shareid = in.readString();
            startTime = (Long) in.readValue(Long.class.getClassLoader());
            endTime = (Long) in.readValue(Long.class.getClassLoader());
            resid = in.readString();
        }

        public static final Creator<ShareRw> CREATOR = new Creator<ShareRw>() {
            @Override
            public ShareRw createFromParcel(Parcel source) {
                return new ShareRw(source);
            }

            @Override
            public ShareRw[] newArray(int size) {
                return new ShareRw[size];
            }
        };
    }
}
