package com.elnoren.study.account.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as the account store keeps it (also a user passed between screens): ids,
 * unit, name, picture and sex (0 female, 1 male, other unknown).
 */
public class Account implements Parcelable {
    public String uid;
    public String puid;
    /** The id of the account's unit (school or company). */
    public String fid;
    public String name;
    /**
     * Starts at -1, which reads as unknown.
     */
    public int sex = -1;
    public String pic;
    public String schoolname;
    /** The user's rights level in the unit. */
    public int copyRight;
    public UnitConfigInfo unitConfigInfo;
    public int rights;

    public Account() {
    }

    public String getUid() {
        return uid;
    }

    /** The user's id, the same as {@link #getUid()}. */
    public String getId() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    /** The address of the account's picture. */
    public String getPic() {
        return pic;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public int getCopyRight() {
        return copyRight;
    }

    /** The unit's settings; an empty one when the account has none. */
    public UnitConfigInfo getUnitConfigInfo() {
        // When none is set, a new empty one is returned on each call, and changes to it are not
        // kept.
        return unitConfigInfo == null ? new UnitConfigInfo() : unitConfigInfo;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A field added in one
     * place must be added at the same point in the other.
     */
    protected Account(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        fid = in.readString();
        name = in.readString();
        sex = in.readInt();
        pic = in.readString();
        schoolname = in.readString();
        copyRight = in.readInt();
        // UnitConfigInfo goes through Java serialization, so it must stay Serializable. A null is
        // written and read back as null.
        unitConfigInfo = (UnitConfigInfo) in.readSerializable();
        rights = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(fid);
        dest.writeString(name);
        dest.writeInt(sex);
        dest.writeString(pic);
        dest.writeString(schoolname);
        dest.writeInt(copyRight);
        dest.writeSerializable(unitConfigInfo);
        dest.writeInt(rights);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
