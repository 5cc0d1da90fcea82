package com.elnoren.mobile.forward;

/**
 * The form of a forward to groups: the text written, its source, where it goes and its images.
 */
public class FormParams4Group {
    public String title;
    public String content;
    public SourceInfo sourceInfo;
    /**
     * Holds the groups and the kind of what is forwarded.
     */
    public DestinationInfo4Group destinationInfo;
    /**
     * The images are held as one string.
     */
    public String files_url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSourceInfo(SourceInfo sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setDestinationInfo(DestinationInfo4Group destinationInfo) {
        this.destinationInfo = destinationInfo;
    }

    public void setFiles_url(String files_url) {
        this.files_url = files_url;
    }
}
