package com.selnevio.recordereditor.entity;

/**
 * The form of a note item in a note's preview ("objectvalue"): its kind as a number (the place of
 * its {@link VoiceNoteItem.Type}), the text, the file's address and name, the resource id and the
 * time on the recording.
 */
public class PreviewItem {
    /**
     * Integer, so an item with no kind stores null.
     */
    private Integer fileType;
    private String content;
    private String url;
    private String title;
    private String objectId;
    private String time;

    public PreviewItem() {
    }

    public PreviewItem(VoiceNoteItem item) {
        // The number is the enum's place, so IMAGE is 2. Reordering VoiceNoteItem.Type changes
        // what stored previews mean.
        fileType = item.getFileType() == null ? null : item.getFileType().ordinal();
        content = item.getFileContent();
        url = item.getFileUrl();
        // title holds the item's file name, not its title.
        title = item.getFileName();
        objectId = item.getResId();
        time = item.getStartTime();
    }

    /** The kind of a preview's item; null for a number that names no kind. */
    public static VoiceNoteItem.Type translateTypes(Integer fileType) {
        VoiceNoteItem.Type[] types = VoiceNoteItem.Type.values();
        // With 19 kinds, 19 or -1 gives null instead of throwing.
        return fileType == null || fileType < 0 || fileType >= types.length ? null : types[fileType];
    }

    public Integer getFileType() { return fileType; }
    public void setFileType(Integer fileType) { this.fileType = fileType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getObjectId() { return objectId; }
    public void setObjectId(String objectId) { this.objectId = objectId; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
