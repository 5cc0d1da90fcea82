package com.elnoren.study.account.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as the account store keeps it (also a user passed between screens): ids,
 * name and sex (0 female, 1 male, other unknown).
 */
public class Account implements Parcelable {
    public String uid;
    public String puid;
    public String name;
    public int sex = -1;

    public Account() {
    }

    public String getUid() {
        return uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    protected Account(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        sex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeInt(sex);
    }

    @Override
    public int describeContents() {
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
}
