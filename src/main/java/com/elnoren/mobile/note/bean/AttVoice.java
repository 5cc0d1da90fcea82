package com.elnoren.mobile.note.bean;

/**
 * A voice recording attached to a note or message: local_Path until it is uploaded, objectId2 after; status 2 means its upload failed.
 */
public class AttVoice {
    public int status;
    public String objectId2;
    public String local_Path;
    public long fileLength;
    public long voiceLength;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getObjectId2() {
        return objectId2;
    }

    public void setObjectId2(String objectId2) {
        this.objectId2 = objectId2;
    }

    public String getLocal_Path() {
        return local_Path;
    }

    public void setLocal_Path(String local_Path) {
        this.local_Path = local_Path;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(long voiceLength) {
        this.voiceLength = voiceLength;
    }
}
