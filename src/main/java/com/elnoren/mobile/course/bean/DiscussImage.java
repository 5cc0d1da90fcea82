package com.elnoren.mobile.course.bean;

/**
 * An image of a class topic as the server keeps it: its cloud object id, address, size, width,
 * height and resource id.
 */
public class DiscussImage {
    /**
     * objectid and resid are kept side by side. This class never links one to the other.
     */
    public String objectid;
    public String imageUrl;
    /**
     * size is a long, so a count above Integer.MAX_VALUE still fits.
     */
    public long size;
    public int width;
    public int height;
    public String resid;

    public String getObjectid() {
        return objectid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getResid() {
        return resid;
    }
}
