package com.selnevio.recordereditor.entity;

/**
 * One file of a note waiting to be uploaded: the note item it belongs to, its local path, whether
 * it is the note's recording (whole or a part), and its state (0 waiting, 1 uploaded, 2 failed).
 */
public class UploadTask {
    private String noteId;
    private String itemId;
    private String localFilePath;
    /**
     * noteAudioFlag marks the note's recording; partAudio marks one part of it.
     */
    private boolean noteAudioFlag;
    private boolean partAudio;
    /**
     * A new task starts at 0, waiting.
     */
    private int statu;

    public String getNoteId() { return noteId; }
    public void setNoteId(String noteId) { this.noteId = noteId; }
    public String getItemId() { return itemId; }
    public void setItemId(String itemId) { this.itemId = itemId; }
    public String getLocalFilePath() { return localFilePath; }
    public void setLocalFilePath(String localFilePath) { this.localFilePath = localFilePath; }
    public boolean isNoteAudioFlag() { return noteAudioFlag; }
    public void setNoteAudioFlag(boolean noteAudioFlag) { this.noteAudioFlag = noteAudioFlag; }
    public boolean isPartAudio() { return partAudio; }
    public void setPartAudio(boolean partAudio) { this.partAudio = partAudio; }
    public int getStatu() { return statu; }
    public void setStatu(int statu) { this.statu = statu; }
}
