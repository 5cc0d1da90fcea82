package com.elnoren.study.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A person of the contacts: ids (uid, puid; uid "-1" for someone added by phone or e-mail), name
 * and picture, how to reach them (phone, e-mail), their unit (fid), department and class, and sex;
 * type tells where the person came from (2 a typed phone number, 3 a typed e-mail, 4 someone new,
 * 11 picked from the contacts, 19/20 the teacher and student header rows of a course list, which
 * carry their count in resCount).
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
    public String dept;
    public int sex = -1;
    public int type;
    public int resCount;

    public ContactPersonInfo() {
    }

    /**
     * Reads the fields in writeToParcel's order. An added field must go at the same place in both.
     */
    protected ContactPersonInfo(Parcel in) {
        uid = in.readString();
        puid = in.readString();
        name = in.readString();
        pic = in.readString();
        email = in.readString();
        phone = in.readString();
        fid = in.readString();
        classId = in.readString();
        dept = in.readString();
        sex = in.readInt();
        type = in.readInt();
        resCount = in.readInt();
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

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    /**
     * Who the person is: the puid, else the uid, else (someone typed in, uid "-1") the phone
     * number or the e-mail address.
     */
    private String identity() {
        // puid wins over everything else: two entries with the same puid are one person even if
        // their uids differ.
        if (puid != null) {
            // The one-letter prefixes keep kinds apart: puid "42" gives "p42" and uid "42" gives
            // "u42", so they are not equal.
            return "p" + puid;
        }
        // uid "-1" marks someone typed in, so it identifies no one and the phone or e-mail is used
        // instead.
        if (uid != null && !"-1".equals(uid)) {
            return "u" + uid;
        }
        // An empty phone is skipped. An empty e-mail still gives "e" and matches another empty
        // e-mail.
        if (phone != null && !phone.isEmpty()) {
            return "t" + phone;
        }
        // With no puid, uid, phone or e-mail the identity is null.
        return email == null ? null : "e" + email;
    }

    /** The same person: the same puid (or, without one, the same uid, phone or e-mail). */
    @Override
    public boolean equals(Object o) {
        // Needed for entries without an identity: they equal only themselves.
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactPersonInfo)) {
            return false;
        }
        String identity = identity();
        // Fields that make up identity are mutable. Changing one while the object sits in a
        // HashSet or HashMap key loses it there.
        return identity != null && identity.equals(((ContactPersonInfo) o).identity());
    }

    @Override
    public int hashCode() {
        String identity = identity();
        // Entries without an identity share hash 0. This stays consistent with equals, since they
        // are never equal to each other.
        return identity == null ? 0 : identity.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay the same as in the Parcel constructor.
        dest.writeString(uid);
        dest.writeString(puid);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(fid);
        dest.writeString(classId);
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
