/*
 * Holds six group permission flags and lets Android pass them between components as a Parcelable.
 * writeToParcel writes the ints in a fixed order, and CREATOR hands the Parcel to the protected
 * constructor, which reads them back in that same order. The write list and the read list must
 * stay matched.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the user may do in a group: 1 allows, 0 does not.
 */
public class GroupAuth implements Parcelable {
    public int addMem;
    public int modifyShowPic;
    public int modifyTopicFolder;
    public int delTopicFolder;
    public int addTopicFolder;
    public int batchOperation;

    public GroupAuth() {
    }

    /**
     * Reads the flags in exactly the order writeToParcel writes them, because a Parcel carries no
     * field names. Swapping two lines here, or adding a field on one side only, would shift every
     * later value into the wrong flag.
     */
    protected GroupAuth(Parcel in) {
        addMem = in.readInt();
        modifyShowPic = in.readInt();
        modifyTopicFolder = in.readInt();
        delTopicFolder = in.readInt();
        addTopicFolder = in.readInt();
        batchOperation = in.readInt();
    }

    public int getAddMem() {
        return addMem;
    }

    public int getModifyShowPic() {
        return modifyShowPic;
    }

    public int getModifyTopicFolder() {
        return modifyTopicFolder;
    }

    public int getDelTopicFolder() {
        return delTopicFolder;
    }

    public int getAddTopicFolder() {
        return addTopicFolder;
    }

    public int getBatchOperation() {
        return batchOperation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(addMem);
        dest.writeInt(modifyShowPic);
        dest.writeInt(modifyTopicFolder);
        dest.writeInt(delTopicFolder);
        dest.writeInt(addTopicFolder);
        dest.writeInt(batchOperation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupAuth> CREATOR = new Creator<GroupAuth>() {
        @Override
        public GroupAuth createFromParcel(Parcel in) {
            return new GroupAuth(in);
        }

        @Override
        public GroupAuth[] newArray(int size) {
            return new GroupAuth[size];
        }
    };
}
