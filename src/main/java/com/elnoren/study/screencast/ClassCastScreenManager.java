package com.elnoren.study.screencast;

/**
 * Casting this device's screen to the classroom screen: its status, 0 while not casting (no cast
 * is started in this build).
 */
public class ClassCastScreenManager {
    public static final ClassCastScreenManager INSTANCE = new ClassCastScreenManager();

    public int status;

    public static ClassCastScreenManager getInstance() {
        return INSTANCE;
    }

    public int getStatus() {
        return status;
    }

    /** 1 while this device casts its screen. */
    public int getCastState() {
        return status;
    }
}
