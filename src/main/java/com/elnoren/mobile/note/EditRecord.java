package com.elnoren.mobile.note;

/**
 * The item a user was last editing, by type (a draft to come back to).
 */
public class EditRecord {
    /**
     * cid names the item; type tells which kind of item it is.
     */
    public String cid;
    public int type;
    public String createrPuid;
    /**
     * Kept as given, with no unit checked here.
     */
    public long createTime;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreaterPuid() {
        return createrPuid;
    }

    public void setCreaterPuid(String createrPuid) {
        this.createrPuid = createrPuid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
