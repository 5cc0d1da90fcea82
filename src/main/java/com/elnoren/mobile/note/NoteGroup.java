/*
 * Holds one group record (an int id, a puid, a string groupId and a name), with a plain getter and
 * setter for each and no checks.
 */
package com.elnoren.mobile.note;

/**
 * The group a user's notes are shared into.
 */
public class NoteGroup {
    /**
     * The int id is separate from the string groupId; the class never links the two.
     */
    public int id;
    public String puid;
    public String groupId;
    public String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
