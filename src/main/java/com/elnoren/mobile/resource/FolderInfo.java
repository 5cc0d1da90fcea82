/*
 * Describes a resource folder and passes it between Android components as a Parcelable;
 * FolderLoadTask finds folders by comparing their cfid. writeToParcel and the Parcel constructor
 * use the same order: cfid, name, share type, cpi, then uid.
 */
package com.elnoren.mobile.resource;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A resource folder (category 100000017): its own id (cfid), name and who may see it (0 everyone,
 * 2 only the owner, 3 friends); cpi is the owner's person id in a course.
 */
public class FolderInfo implements Parcelable {
    /**
     * Compared with the cfid given to FolderLoadTask to find a folder's children.
     */
    public long cfid;
    public String folderName;
    public int shareType;
    public String cpi;
    /** The owner of the folder. */
    public String uid;

    public FolderInfo() {
    }

    public long getCfid() {
        return cfid;
    }

    public void setCfid(long cfid) {
        this.cfid = cfid;
    }

    public String getCpi() {
        return cpi;
    }

    public void setCpi(String cpi) {
        this.cpi = cpi;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cfid);
        dest.writeString(folderName);
        dest.writeInt(shareType);
        dest.writeString(cpi);
        dest.writeString(uid);
    }

    /**
     * Reads a long, a string, an int and two strings in writeToParcel's order; a field added to
     * one side must be added at the same place on the other.
     */
    public FolderInfo(Parcel in) {
        cfid = in.readLong();
        folderName = in.readString();
        shareType = in.readInt();
        cpi = in.readString();
        uid = in.readString();
    }

    /**
     * The framework calls this to rebuild FolderInfo objects from a Parcel.
     */
    public static final Creator<FolderInfo> CREATOR = new Creator<FolderInfo>() {
        @Override
        public FolderInfo createFromParcel(Parcel source) {
            return new FolderInfo(source);
        }

        @Override
        public FolderInfo[] newArray(int size) {
            return new FolderInfo[size];
        }
    };

    /**
     * uid is set here and read only through the public field.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }
}
