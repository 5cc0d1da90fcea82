/*
 * Describes a folder entry with id, name, description, parent id, a selection flag and an untyped
 * data payload, and makes it Parcelable. getIsOpen turns three fixed id values into open-state
 * codes, and getName never returns null. The Parcel constructor reads back, in the same order,
 * each field that writeToParcel writes.
 */
package com.elnoren.mobile.course.bean;

import android.os.Parcel;
import android.os.Parcelable;

import lib.common.util.StringUtils2;

public class TeacherFolderResource implements Parcelable {
    public String id;
    public String name;
    public String description;

    /**
     * The code works from the id, not from a separate flag: "public" gives "0", "share" gives "-1"
     * and "private" gives "-2". An id that StringUtils2.isEmpty reports as empty, or any other id
     * such as "abc", gives null.
     */
    public String getIsOpen() {
        if (!StringUtils2.isEmpty(id)) {
            if ("public".equals(id)) {
                return "0";
            } else if ("share".equals(id)) {
                return "-1";
            } else if ("private".equals(id)) {
                return "-2";
            }
        }
        return null;
    }

    public String parentId;
    /**
     * This field is never written to the parcel, so a copy rebuilt through CREATOR has data null.
     */
    public Object data;
    public boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        // Null becomes the empty string, so callers can show or compare the name without a null
        // check.
        return this.name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.parentId);
        // The boolean travels as a byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
    }

    public TeacherFolderResource() {
    }

    public TeacherFolderResource(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.parentId = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Creator<TeacherFolderResource> CREATOR = new Creator<TeacherFolderResource>() {
        @Override
        public TeacherFolderResource createFromParcel(Parcel source) {
            return new TeacherFolderResource(source);
        }

        @Override
        public TeacherFolderResource[] newArray(int size) {
            return new TeacherFolderResource[size];
        }
    };
}
