package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person of the contacts: ids (uid "-1" for someone added by phone or e-mail), name, phone,
 * e-mail, picture, department and sex; type tells where the person came from (2 a typed phone
 * number, 3 a typed e-mail, 4 someone new, 11 picked from the contacts, 19/20 the teacher and
 * student header rows of a course list, which carry their count in resCount).
 */
public class ContactPersonInfo implements Parcelable {
    public String uid;
    public String puid;
    public String name;
    public String phone;
    public String email;
    public String pic;
    public String dept;
    public int sex = -1;
    public int type;
    public int resCount;

    public ContactPersonInfo() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPic() {
        return pic;
    }

    public String getDept() {
        return dept;
    }

    public int getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResCount() {
        return resCount;
    }

    protected ContactPersonInfo(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        phone = in.readString();
        email = in.readString();
        pic = in.readString();
        dept = in.readString();
        sex = in.readInt();
        type = in.readInt();
        resCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(email);
        dest.writeString(pic);
        dest.writeString(dept);
        dest.writeInt(sex);
        dest.writeInt(type);
        dest.writeInt(resCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactPersonInfo> CREATOR = new Creator<ContactPersonInfo>() {
        @Override
        public ContactPersonInfo createFromParcel(Parcel in) {
            return new ContactPersonInfo(in);
        }

        @Override
        public ContactPersonInfo[] newArray(int size) {
            return new ContactPersonInfo[size];
        }
    };
}
