package com.elnoren.mobile.group;

/**
 * A topic of a group, known by its id.
 */
public class Topic {
    public long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
