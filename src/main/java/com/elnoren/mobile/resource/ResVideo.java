package com.elnoren.mobile.resource;

/** A video kept as a resource's content. */
public class ResVideo {
    /**
     * Read for category 100000016, so the names must match the content's keys.
     */
    public String title;
    public String creator;

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

}
