package com.elnoren.mobile.resource;

/**
 * A class's invitation: its id, invitation code and the address its QR code encodes.
 */
public class CourseQrCode {
    private String id;
    private String invitecode;
    private String cls2dbcurl;
    private long createTime;
    private long validTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getCls2dbcurl() {
        return cls2dbcurl;
    }

    public void setCls2dbcurl(String cls2dbcurl) {
        this.cls2dbcurl = cls2dbcurl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public void setValidTime(long validTime) {
        this.validTime = validTime;
    }
}
