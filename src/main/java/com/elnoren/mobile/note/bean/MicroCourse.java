package com.elnoren.mobile.note.bean;

/** A micro course sent as an attachment: its title, cover and address. */
public class MicroCourse {
    /**
     * There are no setters; the fields are filled only by direct writes or by JSON.
     */
    public String title;
    public String cover;
    public String url;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }
}
