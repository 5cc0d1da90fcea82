package com.elnoren.mobile.resource;

/** A cloud disk file kept as a resource's content. */
public class YunPan {
    public String id;
    public String name;
    public String objectId;
    public String author;
    /**
     * size is held as text, so it needs parsing before any arithmetic.
     */
    public String size;
    public String suffix;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }
}
