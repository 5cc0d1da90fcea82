package com.elnoren.mobile.resource;

/** A group topic kept as a resource's content. */
public class ResTopic {
    /**
     * Read for category 100000020, so createrName keeps this spelling.
     */
    public String title;
    public String createrName;

    public String getTitle() {
        return title;
    }

    public String getCreaterName() {
        return createrName;
    }

}
