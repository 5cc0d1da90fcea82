/*
 * Holds the fields of one media store audio entry. They are filled one by one through the setters
 * and read directly from the public fields. No conversion or check happens here.
 */
package com.elnoren.bookshelf.imports;

/**
 * An audio file of the device's media store.
 */
public class AudioItem {
    public String title;
    public String arrtist;
    public String album;
    /**
     * Stored exactly as given.
     */
    public long size;
    public String url;
    public long duration;
    public String name;
    public long id;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArrtist(String arrtist) {
        this.arrtist = arrtist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }
}
