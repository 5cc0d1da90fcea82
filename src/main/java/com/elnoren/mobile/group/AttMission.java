package com.elnoren.mobile.group;

/**
 * A course activity posted in a topic: its activity id (aid), title and page.
 */
public class AttMission {
    public String aid;
    public String title;
    public String url;

    public String getAid() {
        return aid;
    }
}
