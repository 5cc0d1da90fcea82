package com.elnoren.mobile.resource;

/** A notice kept as a resource's content. */
public class ResNotice {
    /**
     * createrName keeps this spelling, as in the other content records.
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
