package com.elnoren.mobile.resource;

/** A region (unit portal area) kept as a resource's content. */
public class Region {
    /**
     * Read by Resource.getContents for category 100000018, so the names must match the content's
     * keys.
     */
    public String name;
    public String creatorName;

    public String getName() {
        return name;
    }

    public String getCreatorName() {
        return creatorName;
    }

}
