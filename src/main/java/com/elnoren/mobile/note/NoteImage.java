package com.elnoren.mobile.note;

import com.elnoren.mobile.group.TopicImage;

/**
 * An image in a note or rich text: its code and address on the image server, or the file on the
 * device it comes from, its size and how the preview treats it; localFileTime is the file's
 * modification time when it was uploaded, so a changed file is sent again.
 */
public class NoteImage extends TopicImage {
    /**
     * Stays 0 until set. A file whose current modification time differs from this one is uploaded
     * again.
     */
    public long localFileTime;

    public long getLocalFileTime() {
        return localFileTime;
    }

    public void setLocalFileTime(long localFileTime) {
        this.localFileTime = localFileTime;
    }
}
