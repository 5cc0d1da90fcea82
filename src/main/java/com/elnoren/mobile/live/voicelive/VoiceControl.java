package com.elnoren.mobile.live.voicelive;

/**
 * A page's control of a live: which live ("liveId") and what to do ("controlConfig").
 */
public class VoiceControl {
    public String liveId;
    public ControlConfig controlConfig;

    public String getLiveId() {
        return liveId;
    }

    public ControlConfig getControlConfig() {
        return controlConfig;
    }
}
