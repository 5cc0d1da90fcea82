package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person of the contacts: ids (uid, puid), name and picture, how to reach them, their unit (fid)
 * and class, and the kind of pick it came from (type).
 */
public class ContactPersonInfo implements Parcelable {
    public String uid;
    public String puid;
    public String name;
    public String pic;
    public String email;
    public String phone;
    public String fid;
    public String classId;
    public int type;

    public ContactPersonInfo() {
    }

    protected ContactPersonInfo(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        pic = in.readString();
        email = in.readString();
        phone = in.readString();
        fid = in.readString();
        classId = in.readString();
        type = in.readInt();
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

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getFid() {
        return fid;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The same person: the same puid (or, without one, the same uid). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactPersonInfo)) {
            return false;
        }
        ContactPersonInfo other = (ContactPersonInfo) o;
        if (puid != null || other.puid != null) {
            return puid != null && puid.equals(other.puid);
        }
        return uid != null && uid.equals(other.uid);
    }

    @Override
    public int hashCode() {
        return puid != null ? puid.hashCode() : (uid != null ? uid.hashCode() : 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(fid);
        dest.writeString(classId);
        dest.writeInt(type);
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
