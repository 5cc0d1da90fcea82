package com.elnoren.mobile.chat.manager;

/**
 * Whether a voice call is going on, so that screens that use the microphone or camera can wait.
 * Voice calls are not part of this build, so none is ever going on.
 */
public class VoiceCallManager {
    /**
     * Nothing in this class sets inCall, so it stays false unless code elsewhere assigns it.
     */
    public static boolean inCall;

    /**
     * Same result as isInCall.
     */
    public static boolean isCalling() {
        return isInCall();
    }

    public static boolean isInCall() {
        return inCall;
    }
}
