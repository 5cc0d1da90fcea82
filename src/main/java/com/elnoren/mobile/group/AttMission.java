package com.elnoren.mobile.group;

/**
 * A course activity posted in a topic: its activity id (aid), title and page.
 */
public class AttMission {
    /**
     * This is the id the activity is known by. title and url are read directly from the fields.
     */
    public String aid;
    public String title;
    public String url;
    /** The kind of activity (37: a group card sent in a chat). */
    public int atype;

    public String getAid() {
        return aid;
    }

    /**
     * This is the only setter, so atype is the one field that callers change through a method.
     */
    public void setAtype(int atype) {
        this.atype = atype;
    }
}
