package com.elnoren.mobile.resource;

/** A note kept as a resource's content. */
public class ResNote {
    /**
     * Read for category 100000021, so createrName keeps this spelling.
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
