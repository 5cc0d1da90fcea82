package com.elnoren.mobile.user;

import java.io.Serializable;

/**
 * A user of the platform: ids (id is the uid), real name, sex, avatar, unit and department,
 * rights, e-mail and phone.
 */
public class UserInfo implements Serializable {
    public String id;
    public String puid;
    public String realName;
    public int sex = -1;
    public String avatarUrl;
    public String unitId;
    public String department;
    public int rights;
    public String email;
    public String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
