/*
 * Holds one filter entry: ids, names, a picture string, timestamps and two boolean flags. It
 * copies all twelve fields through an Android Parcel in a fixed order, so PullFilter can carry
 * lists of these entries. Parcel has no boolean type, so the two flags travel as single bytes. The
 * constructor turns them back into booleans.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeFilter implements Parcelable {

    public String code_rules;
    public String dataId;
    public int folderId;
    public int id;
    public long insertTime;
    public String name;
    public String pic;
    public String puid;
    public int type;
    public long updateTime;
    /**
     * Exposed through isFuncDept() and setFuncDept(); the getter shares the field's name, which
     * Java allows because one is a method.
     */
    public boolean isFuncDept;
    /**
     * Like isFuncDept, this flag is parceled as one byte after updateTime.
     */
    public boolean needUpdate;

    public String getCode_rules() {
        return code_rules;
    }

    public String getDataId() {
        return dataId;
    }

    public int getFolderId() {
        return folderId;
    }

    public int getId() {
        return id;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPuid() {
        return puid;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isFuncDept() {
        return isFuncDept;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setCode_rules(String code_rules) {
        this.code_rules = code_rules;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setFuncDept(boolean funcDept) {
        isFuncDept = funcDept;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are stored in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve values in declaration order; the Parcel constructor must read the same types in
        // the same order, ending with the two flag bytes.
        dest.writeString(this.code_rules);
        dest.writeString(this.dataId);
        dest.writeInt(this.folderId);
        dest.writeInt(this.id);
        // insertTime and updateTime are longs, so both write and read use the long variants.
        dest.writeLong(this.insertTime);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeString(this.puid);
        dest.writeInt(this.type);
        dest.writeLong(this.updateTime);
        // true becomes 1 and false becomes 0.
        dest.writeByte(this.isFuncDept ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needUpdate ? (byte) 1 : (byte) 0);
    }

    /**
     * Fields start at 0, null and false until set.
     */
    public NoticeFilter() {
    }

    public NoticeFilter(Parcel in) {
        this.code_rules = in.readString();
        this.dataId = in.readString();
        this.folderId = in.readInt();
        this.id = in.readInt();
        this.insertTime = in.readLong();
        this.name = in.readString();
        this.pic = in.readString();
        this.puid = in.readString();
        this.type = in.readInt();
        this.updateTime = in.readLong();
        // Any non-zero byte reads as true, so 1 gives true and 0 gives false, matching the writes
        // above.
        this.isFuncDept = in.readByte() != 0;
        this.needUpdate = in.readByte() != 0;
    }

    public static final Parcelable.Creator<NoticeFilter> CREATOR = new Parcelable.Creator<NoticeFilter>() {
        @Override
        public NoticeFilter createFromParcel(Parcel source) {
            return new NoticeFilter(source);
        }

        @Override
        public NoticeFilter[] newArray(int size) {
            return new NoticeFilter[size];
        }
    };
}
