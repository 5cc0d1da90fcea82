package com.elnoren.study.screencast;

/**
 * Casting this device's screen to the classroom screen: its status, 0 while not casting (no cast
 * is started in this build).
 */
public class ClassCastScreenManager {
    public static final ClassCastScreenManager INSTANCE = new ClassCastScreenManager();

    public int status;
    /** The extra information (JSON text) of the task last started while casting. */
    public String extraInfo;

    public static ClassCastScreenManager getInstance() {
        return INSTANCE;
    }

    public int getStatus() {
        return status;
    }

    public void updateExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
