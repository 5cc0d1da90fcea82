/*
 * Holds five flags for topic operations and moves them through a Parcel. writeToParcel writes add,
 * delete, topSet, addTopicToFolder and delTopicFromFolder as ints, and CREATOR rebuilds the object
 * with the protected constructor, which reads them in the same order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the user may do with the topics of a group (1 allowed): post, delete, pin, and add topics
 * to or remove them from a folder.
 */
public class OperationAuth implements Parcelable {
    public int add;
    public int delete;
    public int topSet;
    public int addTopicToFolder;
    public int delTopicFromFolder;

    public OperationAuth() {
    }

    /**
     * The Parcel holds only these five ints, so reading delete before add, for example, would give
     * each flag its neighbour's value. A field added here needs the matching write at the same
     * place in writeToParcel.
     */
    protected OperationAuth(Parcel in) {
        add = in.readInt();
        delete = in.readInt();
        topSet = in.readInt();
        addTopicToFolder = in.readInt();
        delTopicFromFolder = in.readInt();
    }

    public int getAdd() {
        return add;
    }

    public int getDelete() {
        return delete;
    }

    public int getTopSet() {
        return topSet;
    }

    public int getAddTopicToFolder() {
        return addTopicToFolder;
    }

    public int getDelTopicFromFolder() {
        return delTopicFromFolder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(add);
        dest.writeInt(delete);
        dest.writeInt(topSet);
        dest.writeInt(addTopicToFolder);
        dest.writeInt(delTopicFromFolder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OperationAuth> CREATOR = new Creator<OperationAuth>() {
        @Override
        public OperationAuth createFromParcel(Parcel in) {
            return new OperationAuth(in);
        }

        @Override
        public OperationAuth[] newArray(int size) {
            return new OperationAuth[size];
        }
    };
}
