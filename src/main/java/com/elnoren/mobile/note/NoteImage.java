package com.elnoren.mobile.note;

import com.elnoren.mobile.group.TopicImage;

/**
 * An image of a note; localFileTime is the local file's modification time when it was uploaded,
 * so a changed file is sent again.
 */
public class NoteImage extends TopicImage {
    public long localFileTime;

    public long getLocalFileTime() {
        return localFileTime;
    }

    public void setLocalFileTime(long localFileTime) {
        this.localFileTime = localFileTime;
    }
}
