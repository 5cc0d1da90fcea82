package com.elnoren.mobile.notify.bean;

/**
 * One of the first receivers of a notice as the service lists them in order: type 1 a person
 * (puid), 2 a group (circleId), 3 a department (deptId), 4 a class (clazzId), with its name.
 */
public class NoticePersonnelInfo {
    public int type;
    public String name;
    public String puid;
    public String circleId;
    public String deptId;
    public String clazzId;

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }
}
