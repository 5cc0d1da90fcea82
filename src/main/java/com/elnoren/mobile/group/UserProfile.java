package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A user as another user sees them: ids, name, sex (0 female, 1 male, other unknown), picture,
 * unit (fid) and department, rights, e-mail and phone.
 */
public class UserProfile implements Serializable {
    public String uid;
    public String puid;
    public String name;
    /**
     * Starts at -1 so that a profile with no sex given reads as unknown, not as 0 (female).
     */
    public int sex = -1;
    public String pic;
    public String fid;
    public String dept;
    public int rights;
    public String email;
    public String phone;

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

    public String getPic() {
        return pic;
    }

    public String getFid() {
        return fid;
    }

    public String getDept() {
        return dept;
    }

    public int getRights() {
        return rights;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
