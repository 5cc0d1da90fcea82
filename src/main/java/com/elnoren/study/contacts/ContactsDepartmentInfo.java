/*
 * Carries one department's fields across Android parcels: the protected constructor reads back, in
 * the same order, the six values writeToParcel writes, so the two must change together. canDel
 * travels as an int, 1 for true and 0 for false.
 */
package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department of the unit's (organisation's) or the user's contacts: id, name, how many people it
 * holds, whether a user made it (custom 1, with its creator's id), and whether the current user
 * may delete it.
 */
public class ContactsDepartmentInfo implements Parcelable {
    public String id;
    public String name;
    public int count;
    public int custom;
    public int creatorid;
    public boolean canDel;

    public ContactsDepartmentInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public int getCustom() {
        return custom;
    }

    public int getCreatorid() {
        return creatorid;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    protected ContactsDepartmentInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        count = in.readInt();
        custom = in.readInt();
        creatorid = in.readInt();
        // Only 1 reads as true, matching what writeToParcel writes; any other int becomes false.
        canDel = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order identical to the Parcel constructor (id, name, count, custom, creatorid,
        // canDel); reordering one side shifts every later field on the reading side.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(custom);
        dest.writeInt(creatorid);
        dest.writeInt(canDel ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild departments, as SelPersonInfo does with createTypedArrayList for
     * both of its department lists.
     */
    public static final Creator<ContactsDepartmentInfo> CREATOR = new Creator<ContactsDepartmentInfo>() {
        @Override
        public ContactsDepartmentInfo createFromParcel(Parcel in) {
            return new ContactsDepartmentInfo(in);
        }

        @Override
        public ContactsDepartmentInfo[] newArray(int size) {
            return new ContactsDepartmentInfo[size];
        }
    };
}
