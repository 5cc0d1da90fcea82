package com.elnoren.facedetection;

/**
 * The server's answer to a face upload: status 1 when the face was taken, with its message.
 */
public class UploadResult {
    /**
     * 1 when the face was taken; any other value means it was not.
     */
    public int status;
    public String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
