package com.elnoren.mobile.chat.bean;

/**
 * The words recognized in a recording.
 */
public class VoiceToTextResult {
    /**
     * Null until setText is called.
     */
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
